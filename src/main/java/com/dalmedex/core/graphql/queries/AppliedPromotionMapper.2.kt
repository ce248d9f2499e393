package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Typed as Any, so callers must cast the result to AppliedPromotion.
 */
class AppliedPromotionMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): Any =
      GetSessionStatusQuery.AppliedPromotion.invoke(responseReader)
}
