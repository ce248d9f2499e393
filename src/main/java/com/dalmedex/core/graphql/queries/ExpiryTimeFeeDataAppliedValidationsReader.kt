/*
 * Reads one element of an AppliedValidation1 list: readObject opens the item as a nested object
 * and hands that object's reader to ExpiryTimeFeeDataAppliedValidation1Reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ExpiryTimeFeeDataAppliedValidationsReader : (ResponseReader.ListItemReader) -> GetSessionStatusQuery.AppliedValidation1 {
  override fun invoke(reader: ResponseReader.ListItemReader): GetSessionStatusQuery.AppliedValidation1 =
      reader.readObject(ExpiryTimeFeeDataAppliedValidation1Reader)
}
