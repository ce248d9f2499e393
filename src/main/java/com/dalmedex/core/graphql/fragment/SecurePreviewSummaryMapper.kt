/*
 * Adapts the SecurePreviewSummary invoke factory to Apollo's ResponseFieldMapper interface, so
 * code expecting a mapper object can turn a ResponseReader into a SecurePreviewSummary.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.SecurePreviewSummary

class SecurePreviewSummaryMapper : ResponseFieldMapper<SecurePreviewSummary> {
  override fun map(responseReader: ResponseReader): SecurePreviewSummary =
      SecurePreviewSummary.invoke(responseReader)
}
