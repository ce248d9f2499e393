/*
 * Adapts ResponseFieldMapper to build a FeeData via GetSessionStatusQuery.FeeData.invoke,
 * returning the result typed only as Any.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class FeeDataMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): Any =
      GetSessionStatusQuery.FeeData.invoke(responseReader)
}
