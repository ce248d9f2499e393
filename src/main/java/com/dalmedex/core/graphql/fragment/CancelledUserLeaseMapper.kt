/*
 * Adapts the CancelledUserLease invoke factory to Apollo's ResponseFieldMapper interface, so code
 * expecting a mapper object can build one from a reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.CancelledUserLease

class CancelledUserLeaseMapper : ResponseFieldMapper<CancelledUserLease> {
  override fun map(responseReader: ResponseReader): CancelledUserLease =
      CancelledUserLease.invoke(responseReader)
}
