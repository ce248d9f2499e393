/*
 * Adapts ResponseFieldMapper to build an ExpiryTimeFeeData through
 * GetSessionStatusQuery.ExpiryTimeFeeData.invoke, returned as Any for callers to cast.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ExpiryTimeFeeDataMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): Any =
      GetSessionStatusQuery.ExpiryTimeFeeData.invoke(responseReader)
}
