/*
 * Wraps GetUserLeaseQuery.VoucherDiscount's reader-based invoke factory in a ResponseFieldMapper,
 * so mapper-based Apollo code can parse it.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class VoucherDiscountMapper : ResponseFieldMapper<GetUserLeaseQuery.VoucherDiscount> {
    override fun map(responseReader: ResponseReader): GetUserLeaseQuery.VoucherDiscount {
        // Keeps no state, so one instance can be reused.
        return GetUserLeaseQuery.VoucherDiscount.invoke(responseReader)
    }
}
