/*
 * Reads one gift card reservation list item through GiftCardReservationReader and casts the
 * result, so a null or differently typed result makes the cast throw.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object GiftCardReservationListItemMapper : Function1<ResponseReader.ListItemReader,
    LeasePreviewSummaryInfo.GiftCardReservation> {
  override fun invoke(reader: ResponseReader.ListItemReader): LeasePreviewSummaryInfo.GiftCardReservation =
      reader.readObject(GiftCardReservationReader) as LeasePreviewSummaryInfo.GiftCardReservation
}
