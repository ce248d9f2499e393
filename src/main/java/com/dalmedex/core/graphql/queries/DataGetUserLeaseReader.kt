/*
 * Turns a ResponseReader into a GetUserLease by handing it straight to GetUserLease.invoke, giving
 * a function value that can be passed where a lambda is expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.GetUserLease

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
internal object DataGetUserLeaseReader : Function1<ResponseReader, GetUserLease> {
  override fun invoke(reader: ResponseReader): GetUserLease = GetUserLease.invoke(reader)
}
