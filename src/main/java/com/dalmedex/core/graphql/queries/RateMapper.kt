/*
 * Maps a response to GetSessionStatusQuery.Rate as a ResponseFieldMapper; map passes the
 * ResponseReader directly to the Rate constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RateMapper : ResponseFieldMapper<GetSessionStatusQuery.Rate> {
  override fun map(responseReader: ResponseReader): GetSessionStatusQuery.Rate =
      GetSessionStatusQuery.Rate(responseReader)
}
