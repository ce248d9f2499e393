/*
 * Reads one rate charge list item through RateChargeReader and casts the result, so a null or
 * mismatched object throws instead of being returned.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object RateChargeListItemMapper : Function1<ResponseReader.ListItemReader, LeasePreviewSummaryInfo.RateCharge> {
  override fun invoke(reader: ResponseReader.ListItemReader): LeasePreviewSummaryInfo.RateCharge =
      reader.readObject(RateChargeReader) as LeasePreviewSummaryInfo.RateCharge
}
