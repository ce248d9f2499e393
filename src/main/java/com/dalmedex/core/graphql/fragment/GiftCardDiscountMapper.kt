/*
 * Adapts the GiftCardDiscount invoke factory to Apollo's ResponseFieldMapper interface, so code
 * expecting a mapper object can turn a ResponseReader into a GiftCardDiscount.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.GiftCardDiscount

class GiftCardDiscountMapper : ResponseFieldMapper<GiftCardDiscount> {
  override fun map(responseReader: ResponseReader): GiftCardDiscount =
      GiftCardDiscount.invoke(responseReader)
}
