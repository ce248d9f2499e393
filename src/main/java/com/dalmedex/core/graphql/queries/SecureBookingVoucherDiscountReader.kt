/*
 * Wraps VoucherDiscount.invoke as a function value, so a ResponseReader can be turned into a
 * VoucherDiscount wherever a lambda is expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.VoucherDiscount

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
internal object SecureBookingVoucherDiscountReader : Function1<ResponseReader, VoucherDiscount> {
  override fun invoke(reader: ResponseReader): VoucherDiscount = VoucherDiscount.invoke(reader)
}
