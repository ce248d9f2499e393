/*
 * Reads one element of a gift card discount list by delegating its nested object to
 * SecureBookingGiftCardDiscountReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object SecureBookingGiftCardDiscountListReader : Function1<ResponseReader.ListItemReader,
        GetUserLeasesForQuickRebookQuery.GiftCardDiscount>
{
    /**
     * The cast targets non-null GiftCardDiscount, so a null result from readObject throws instead
     * of passing through.
     */
    override fun invoke(reader: ResponseReader.ListItemReader): GetUserLeasesForQuickRebookQuery.GiftCardDiscount =
            reader.readObject(com.dalmedex.core.graphql.queries.SecureBookingGiftCardDiscountReader) as GetUserLeasesForQuickRebookQuery.GiftCardDiscount
}
