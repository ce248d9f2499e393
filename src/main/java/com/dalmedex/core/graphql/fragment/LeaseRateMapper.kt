/*
 * Adapts the LeaseRate invoke factory to Apollo's ResponseFieldMapper interface, so each map call
 * turns the given ResponseReader into a LeaseRate.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.LeaseRate

class LeaseRateMapper : ResponseFieldMapper<LeaseRate> {
  override fun map(responseReader: ResponseReader): LeaseRate = LeaseRate.invoke(responseReader)
}
