/*
 * Provides Apollo's ResponseFieldMapper for GiftCardDiscount, delegating map directly to
 * GiftCardDiscount.invoke so callers needing a mapper instance can build one.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.GiftCardDiscount

@Suppress("FunctionName", "REDUNDANT_PROJECTION")
class GiftCardDiscountMapper : ResponseFieldMapper<GiftCardDiscount> {
  override fun map(responseReader: ResponseReader): GiftCardDiscount =
      GiftCardDiscount.invoke(responseReader)
}
