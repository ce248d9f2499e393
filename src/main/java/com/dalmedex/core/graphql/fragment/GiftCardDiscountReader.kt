/*
 * Exposes the GiftCardDiscount factory as a ResponseReader extension lambda, which
 * GiftCardDiscountListItemReader passes to readObject for list elements.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.GiftCardDiscount

internal val GiftCardDiscountReader: ResponseReader.() -> GiftCardDiscount = fun
    ResponseReader.(): GiftCardDiscount = GiftCardDiscount.invoke(this)
