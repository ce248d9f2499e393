/*
 * Adapts ResponseFieldMapper to build a Charge1 through GetSessionStatusQuery.Charge1.invoke,
 * returning it as Any, so callers must cast it.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class Charge1Mapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): Any =
      GetSessionStatusQuery.Charge1.invoke(responseReader)
}
