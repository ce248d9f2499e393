/*
 * Adapts LeasePreviewSummaryInfo.WindcaveSession.invoke to ResponseFieldMapper, so callers that
 * need a field mapper can build this object from a reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

public class WindcaveSessionFieldMapper : ResponseFieldMapper<LeasePreviewSummaryInfo.WindcaveSession> {
  override fun map(responseReader: ResponseReader): LeasePreviewSummaryInfo.WindcaveSession =
      LeasePreviewSummaryInfo.WindcaveSession.invoke(responseReader)
}
