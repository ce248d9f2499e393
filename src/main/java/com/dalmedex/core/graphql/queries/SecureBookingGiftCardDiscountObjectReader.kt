/*
 * Wraps GiftCardDiscount.invoke as a function value, so the list-item reader for gift card
 * discounts can turn a ResponseReader into one.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.GiftCardDiscount

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
internal object
    SecureBookingGiftCardDiscountObjectReader : Function1<ResponseReader, GiftCardDiscount> {
  override fun invoke(reader: ResponseReader): GiftCardDiscount = GiftCardDiscount.invoke(reader)
}
