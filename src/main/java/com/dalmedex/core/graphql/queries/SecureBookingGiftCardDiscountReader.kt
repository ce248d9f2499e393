/*
 * Wraps the GiftCardDiscount invoke factory as a function of a ResponseReader, for
 * SecureBookingGiftCardDiscountListReader to pass to readObject.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object SecureBookingGiftCardDiscountReader : Function1<ResponseReader, GetUserLeasesForQuickRebookQuery.GiftCardDiscount> {
    override fun invoke(reader: ResponseReader): GetUserLeasesForQuickRebookQuery.GiftCardDiscount =
            GetUserLeasesForQuickRebookQuery.GiftCardDiscount.invoke(reader)
}
