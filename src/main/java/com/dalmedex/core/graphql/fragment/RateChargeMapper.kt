/*
 * Adapts the RateCharge invoke factory to Apollo's ResponseFieldMapper interface, so each map call
 * turns the given ResponseReader into a RateCharge.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.RateCharge

class RateChargeMapper : ResponseFieldMapper<RateCharge> {
  override fun map(responseReader: ResponseReader): RateCharge = RateCharge.invoke(responseReader)
}
