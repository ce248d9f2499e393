/*
 * Maps a ResponseReader to a GetUserLeasesForQuickRebookQuery.VoucherDiscount by passing the
 * reader to VoucherDiscount's constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class VoucherDiscountFieldMapper : ResponseFieldMapper<GetUserLeasesForQuickRebookQuery.VoucherDiscount?> {
  /**
   * The nullable return type is never used for null here, because the constructor result is
   * returned directly.
   */
  override fun map(responseReader: ResponseReader): GetUserLeasesForQuickRebookQuery.VoucherDiscount? =
      GetUserLeasesForQuickRebookQuery.VoucherDiscount(responseReader)
}
