/*
 * Builds a GetSessionStatusQuery.AppliedPromotion from a ResponseReader by handing the reader
 * straight to that class's constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object AppliedPromotionReader : Function1<ResponseReader, GetSessionStatusQuery.AppliedPromotion> {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.AppliedPromotion =
      GetSessionStatusQuery.AppliedPromotion(reader)
}
