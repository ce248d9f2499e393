/*
 * Adapts ResponseFieldMapper to build a ChargedRate1 through
 * GetSessionStatusQuery.ChargedRate1.invoke, exposing the result only as Any.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ChargedRate1Mapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): Any =
      GetSessionStatusQuery.ChargedRate1.invoke(responseReader)
}
