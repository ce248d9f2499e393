/*
 * Exposes voucher discount parsing as a plain function object that hands the same reader straight
 * to LeasePreviewSummaryInfo.VoucherDiscount.invoke.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object VoucherDiscountMapper : Function1<ResponseReader, LeasePreviewSummaryInfo.VoucherDiscount> {
  override fun invoke(reader: ResponseReader): LeasePreviewSummaryInfo.VoucherDiscount =
      LeasePreviewSummaryInfo.VoucherDiscount.invoke(reader)
}
