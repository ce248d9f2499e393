/*
 * Reads one element of a Charge1 list by opening it with readObject and handing the nested reader
 * to ExpiryTimeFeeDataCharge1Reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ExpiryTimeFeeDataChargesReader : (ResponseReader.ListItemReader) -> GetSessionStatusQuery.Charge1 {
  override fun invoke(reader: ResponseReader.ListItemReader): GetSessionStatusQuery.Charge1 =
      reader.readObject(ExpiryTimeFeeDataCharge1Reader)
}
