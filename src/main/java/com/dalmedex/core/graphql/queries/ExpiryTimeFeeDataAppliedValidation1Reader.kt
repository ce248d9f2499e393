/*
 * Reads one AppliedValidation1 from a ResponseReader by delegating to its invoke;
 * ExpiryTimeFeeDataAppliedValidationsReader passes this object to readObject for each list item.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ExpiryTimeFeeDataAppliedValidation1Reader : (ResponseReader) -> GetSessionStatusQuery.AppliedValidation1 {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.AppliedValidation1 =
      GetSessionStatusQuery.AppliedValidation1.invoke(reader)
}
