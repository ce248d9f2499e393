/*
 * Reads one GiftCardDiscount from a list item: the item is opened as an object and the nested
 * reader is handed to SecureBookingGiftCardDiscountObjectReader to build it.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.GiftCardDiscount

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
internal object
    SecureBookingGiftCardDiscountListItemReader : Function1<ListItemReader, GiftCardDiscount> {
  override fun invoke(reader: ListItemReader): GiftCardDiscount = reader.readObject<GiftCardDiscount> {
      reader ->
    SecureBookingGiftCardDiscountObjectReader.invoke(reader)
  }
}
