/*
 * Reads one GiftCardDiscount element of a response list by opening the element as an object and
 * handing it to GiftCardDiscountReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.GiftCardDiscount

internal val GiftCardDiscountListItemReader: ResponseReader.ListItemReader.() -> GiftCardDiscount = fun
    ResponseReader.ListItemReader.(): GiftCardDiscount = readObject(GiftCardDiscountReader)
