/*
 * Writes each gift card reservation's marshaller into the list writer as one object, in list
 * order; a null list writes no items, and null elements pass null.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object GiftCardReservationListWriter : Function2<List<LeasePreviewSummaryInfo.GiftCardReservation?>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<LeasePreviewSummaryInfo.GiftCardReservation?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    list?.forEach { it ->
      listItemWriter.writeObject(it?.marshaller())
    }
  }
}
