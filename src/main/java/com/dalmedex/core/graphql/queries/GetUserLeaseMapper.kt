/*
 * Provides Apollo's ResponseFieldMapper for GetUserLease by delegating map directly to
 * GetUserLease.invoke, for callers that need a mapper instance rather than a function.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.GetUserLease

@Suppress("FunctionName", "REDUNDANT_PROJECTION")
class GetUserLeaseMapper : ResponseFieldMapper<GetUserLease> {
  override fun map(responseReader: ResponseReader): GetUserLease = GetUserLease.invoke(responseReader)
}
