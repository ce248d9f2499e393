/*
 * Wraps RateCharge's companion invoke as a reader function, turning a ResponseReader into one
 * parsed rate charge.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object RateChargeReader : Function1<ResponseReader, LeasePreviewSummaryInfo.RateCharge> {
  override fun invoke(reader: ResponseReader): LeasePreviewSummaryInfo.RateCharge =
      LeasePreviewSummaryInfo.RateCharge.invoke(reader)
}
