/*
 * Adapts the GiftCardReservation invoke factory to Apollo's ResponseFieldMapper interface, so code
 * expecting a mapper object can turn a ResponseReader into a GiftCardReservation.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.GiftCardReservation

class GiftCardReservationMapper : ResponseFieldMapper<GiftCardReservation> {
  override fun map(responseReader: ResponseReader): GiftCardReservation =
      GiftCardReservation.invoke(responseReader)
}
