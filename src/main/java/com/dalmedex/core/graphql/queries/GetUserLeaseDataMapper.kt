/*
 * Implements Apollo's ResponseFieldMapper for GetUserLease: map hands the ResponseReader to
 * Data.invoke and returns the parsed Data unchanged.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.Data

@Suppress("FunctionName", "REDUNDANT_PROJECTION")
class GetUserLeaseDataMapper : ResponseFieldMapper<Data> {
  override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
}
