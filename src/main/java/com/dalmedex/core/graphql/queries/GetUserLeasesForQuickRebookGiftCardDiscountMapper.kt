/*
 * Implements a ResponseFieldMapper that parses GetUserLeasesForQuickRebook's GiftCardDiscount
 * object by passing the ResponseReader to GiftCardDiscount.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetUserLeasesForQuickRebookGiftCardDiscountMapper : ResponseFieldMapper<GetUserLeasesForQuickRebookQuery.GiftCardDiscount> {
  override fun map(responseReader: ResponseReader): GetUserLeasesForQuickRebookQuery.GiftCardDiscount =
      GetUserLeasesForQuickRebookQuery.GiftCardDiscount.invoke(responseReader)
}
