/*
 * Function object that builds a CurrentUser.UnpaidPaymentSummary from an object reader by
 * delegating to CurrentUser.UnpaidPaymentSummary.invoke, without any list handling.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeUnpaidPaymentSummaryReader :
    Function1<ResponseReader, CurrentUser.UnpaidPaymentSummary> {
  override fun invoke(reader: ResponseReader): CurrentUser.UnpaidPaymentSummary =
      CurrentUser.UnpaidPaymentSummary.invoke(reader)
}
