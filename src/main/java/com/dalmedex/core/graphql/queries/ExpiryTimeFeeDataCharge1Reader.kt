/*
 * Reads one Charge1 from a ResponseReader via GetSessionStatusQuery.Charge1.invoke;
 * ExpiryTimeFeeDataChargesReader applies it to each list item.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ExpiryTimeFeeDataCharge1Reader : (ResponseReader) -> GetSessionStatusQuery.Charge1 {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.Charge1 =
      GetSessionStatusQuery.Charge1.invoke(reader)
}
