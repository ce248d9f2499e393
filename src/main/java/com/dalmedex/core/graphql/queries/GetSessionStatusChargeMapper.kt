/*
 * Builds a Charge from a ResponseReader; the mapper is typed Any, so callers must cast the result.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetSessionStatusChargeMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): Any =
      GetSessionStatusQuery.Charge.invoke(responseReader)
}
