/*
 * Builds an AppliedValidation from a ResponseReader; the mapper is typed Any, so callers must cast
 * the result themselves.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetSessionStatusAppliedValidationMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): Any =
      GetSessionStatusQuery.AppliedValidation.invoke(responseReader)
}
