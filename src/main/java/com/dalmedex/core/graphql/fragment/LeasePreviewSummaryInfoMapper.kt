/*
 * Adapts the invoke factory of the LeasePreviewSummaryInfo fragment to Apollo's
 * ResponseFieldMapper interface, mapping a whole fragment from one reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class LeasePreviewSummaryInfoMapper : ResponseFieldMapper<LeasePreviewSummaryInfo> {
  override fun map(responseReader: ResponseReader): LeasePreviewSummaryInfo =
      LeasePreviewSummaryInfo.invoke(responseReader)
}
