/*
 * Wraps VoucherDiscount's companion invoke as a reader function, so a ResponseReader yields one
 * parsed GetUserLeasesForQuickRebook voucher discount.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GetUserLeasesForQuickRebookVoucherDiscountReader : Function1<ResponseReader, GetUserLeasesForQuickRebookQuery.VoucherDiscount> {
    override fun invoke(reader: ResponseReader): GetUserLeasesForQuickRebookQuery.VoucherDiscount =
            GetUserLeasesForQuickRebookQuery.VoucherDiscount.invoke(reader)
}
