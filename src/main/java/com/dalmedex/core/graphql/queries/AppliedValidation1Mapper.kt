/*
 * Adapts Apollo's ResponseFieldMapper to build an AppliedValidation1 by delegating to
 * GetSessionStatusQuery.AppliedValidation1.invoke, returning it typed as Any.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class AppliedValidation1Mapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): Any =
      GetSessionStatusQuery.AppliedValidation1.invoke(responseReader)
}
