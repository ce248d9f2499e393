/*
 * Builds a GetSessionStatusQuery.FeeData by passing the ResponseReader directly to its
 * constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object FeeDataReader : Function1<ResponseReader, GetSessionStatusQuery.FeeData> {
  override fun invoke(reader: ResponseReader): GetSessionStatusQuery.FeeData = GetSessionStatusQuery.FeeData(reader)
}
