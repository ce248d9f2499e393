/*
 * Writes each LeasePayment in a list as one list item through the payment's marshaller, keeping
 * list order and passing null for null entries.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object UnpaidPaymentSummaryLeasePaymentsWriter : Function2<List<CurrentUser.LeasePayment?>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<CurrentUser.LeasePayment?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list adds no items at all.
    if (list != null) {
      for (payment in list) {
        listItemWriter.writeObject(payment?.marshaller())
      }
    }
  }
}
