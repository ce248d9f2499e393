/*
 * Adapts GiftCardReservation's companion invoke into a plain reader function, so a ResponseReader
 * yields one parsed gift card reservation.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object GiftCardReservationReader : Function1<ResponseReader, LeasePreviewSummaryInfo.GiftCardReservation> {
  override fun invoke(reader: ResponseReader): LeasePreviewSummaryInfo.GiftCardReservation =
      LeasePreviewSummaryInfo.GiftCardReservation.invoke(reader)
}
