/*
 * Maps a response to GetSessionStatusQuery.Rate1 as a ResponseFieldMapper; map passes the
 * ResponseReader directly to the Rate1 constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class Rate1Mapper : ResponseFieldMapper<GetSessionStatusQuery.Rate1> {
  override fun map(responseReader: ResponseReader): GetSessionStatusQuery.Rate1 =
      GetSessionStatusQuery.Rate1(responseReader)
}
