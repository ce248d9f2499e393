/*
 * Writes a nullable list of GiftCardDiscount values into a list writer, one object write per
 * element via its marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.GiftCardDiscount

@Suppress("NAME_SHADOWING")
internal object SecureBookingGiftCardDiscountsWriter : Function2<List<GiftCardDiscount?>?,
    ListItemWriter, Unit> {
  override fun invoke(value: List<GiftCardDiscount?>?, listItemWriter: ListItemWriter) {
    // A null list writes nothing; a null element still gets one write call, with a null
    // marshaller.
    if (value != null) {
      for (value_ in value) {
        listItemWriter.writeObject(value_?.marshaller())
      }
    }
  }
}
