/*
 * Reads one list item as a nested object and turns it into a CurrentUser.LeasePayment by handing
 * the object reader to UnpaidPaymentSummaryLeasePaymentReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object UnpaidPaymentSummaryLeasePaymentsReader : Function1<ResponseReader.ListItemReader,
    CurrentUser.LeasePayment> {
  override fun invoke(reader: ResponseReader.ListItemReader): CurrentUser.LeasePayment = reader.readObject {
    UnpaidPaymentSummaryLeasePaymentReader.invoke(it)
  }
}
