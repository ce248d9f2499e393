package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Maps the Data object; callers must cast the Any result back to Data.
 */
class DataMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): Any =
      com.dalmedex.core.graphql.queries.GetSessionStatusQuery.Data.invoke(responseReader)
}
