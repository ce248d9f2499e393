/*
 * Adapts the DailyFeesUsed invoke factory to Apollo's ResponseFieldMapper interface, so each map
 * call turns the given ResponseReader into a DailyFeesUsed.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.DailyFeesUsed

class DailyFeesUsedMapper : ResponseFieldMapper<DailyFeesUsed> {
  override fun map(responseReader: ResponseReader): DailyFeesUsed =
      DailyFeesUsed.invoke(responseReader)
}
