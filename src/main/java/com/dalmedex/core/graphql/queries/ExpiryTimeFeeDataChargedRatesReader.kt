/*
 * Reads one element of a ChargedRate1 list by opening it with readObject and parsing the nested
 * object through ExpiryTimeFeeDataChargedRate1Reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ExpiryTimeFeeDataChargedRatesReader : (ResponseReader.ListItemReader) -> GetSessionStatusQuery.ChargedRate1 {
  override fun invoke(reader: ResponseReader.ListItemReader): GetSessionStatusQuery.ChargedRate1 =
      reader.readObject(ExpiryTimeFeeDataChargedRate1Reader)
}
