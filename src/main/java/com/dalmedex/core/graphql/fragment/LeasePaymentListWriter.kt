/*
 * Writes each lease payment as one list item from its marshaller, keeping list order; a null list
 * writes nothing, and null elements pass null.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object LeasePaymentListWriter : Function2<List<LeasePreviewSummaryInfo.LeasePayment?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<LeasePreviewSummaryInfo.LeasePayment?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    list?.forEach { it ->
      listItemWriter.writeObject(it?.marshaller())
    }
  }
}
