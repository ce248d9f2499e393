/*
 * Builds one UserLease from a reader; it is internal, so the list reader in another file can reuse
 * it.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.UserLease

internal object GetUserLeasesUserLeaseReader : Function1<ResponseReader, UserLease> {
  override fun invoke(reader: ResponseReader): UserLease = UserLease(reader)
}
