/*
 * Reads one element of an UnpaidPaymentSummaryV2 list: readObject opens the element as a nested
 * object and passes its reader to CurrentUserCompanionInvokeUnpaidPaymentSummaryV2Reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserCompanionInvokeUnpaidPaymentSummaryV2ItemReader :
    Function1<ResponseReader.ListItemReader, CurrentUser.UnpaidPaymentSummaryV2> {
  override fun invoke(reader: ResponseReader.ListItemReader):
      CurrentUser.UnpaidPaymentSummaryV2 = reader.readObject(
      CurrentUserCompanionInvokeUnpaidPaymentSummaryV2Reader)
}
