/*
 * Writes GiftCardDiscount items in list order, each through its own marshaller, and so mirrors
 * SecureBookingGiftCardDiscountListReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object SecureBookingGiftCardDiscountListWriter : Function2<List<GetUserLeasesForQuickRebookQuery.GiftCardDiscount?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(value: List<GetUserLeasesForQuickRebookQuery.GiftCardDiscount?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
        // A null list produces no writes, and a null element is forwarded as a null marshaller
        // rather than skipped.
        value?.forEach { listItem -> listItemWriter.writeObject(listItem?.marshaller()) } }
}
