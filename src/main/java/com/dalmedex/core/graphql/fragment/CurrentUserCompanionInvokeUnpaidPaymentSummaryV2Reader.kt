/*
 * Function object that builds a CurrentUser.UnpaidPaymentSummaryV2 from an object reader by
 * delegating to CurrentUser.UnpaidPaymentSummaryV2.invoke, and the matching list-item reader
 * depends on it.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeUnpaidPaymentSummaryV2Reader :
    Function1<ResponseReader, CurrentUser.UnpaidPaymentSummaryV2> {
  override fun invoke(reader: ResponseReader): CurrentUser.UnpaidPaymentSummaryV2 =
      CurrentUser.UnpaidPaymentSummaryV2.invoke(reader)
}
