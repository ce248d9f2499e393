/*
 * Reads one ChargedRate1 from a ResponseReader via its invoke; ExpiryTimeFeeDataChargedRatesReader
 * applies this object to each element of the list.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ExpiryTimeFeeDataChargedRate1Reader : (ResponseReader) -> GetSessionStatusQuery.ChargedRate1 {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.ChargedRate1 =
      GetSessionStatusQuery.ChargedRate1.invoke(reader)
}
