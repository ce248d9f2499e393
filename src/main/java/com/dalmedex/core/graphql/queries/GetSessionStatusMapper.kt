/*
 * Maps a response to GetSessionStatusQuery.GetSessionStatus as a ResponseFieldMapper, whose map
 * hands the ResponseReader straight to that class's constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetSessionStatusMapper : ResponseFieldMapper<GetSessionStatusQuery.GetSessionStatus> {
  override fun map(responseReader: ResponseReader): GetSessionStatusQuery.GetSessionStatus =
      GetSessionStatusQuery.GetSessionStatus(responseReader)
}
