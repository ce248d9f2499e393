/*
 * Builds a GetSessionStatusQuery.ExpiryTimeFeeData from a ResponseReader by handing the reader
 * straight to that class's constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ExpiryTimeFeeDataReader : Function1<ResponseReader, GetSessionStatusQuery.ExpiryTimeFeeData> {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.ExpiryTimeFeeData =
      GetSessionStatusQuery.ExpiryTimeFeeData(reader)
}
