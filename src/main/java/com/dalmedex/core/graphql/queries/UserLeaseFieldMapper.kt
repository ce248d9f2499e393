/*
 * Provides Apollo with a UserLease mapper whose map builds a fresh UserLease from the given
 * response reader on each call.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.UserLease

class UserLeaseFieldMapper : ResponseFieldMapper<UserLease> {
  override fun map(responseReader: ResponseReader): UserLease =
      UserLease(responseReader)
}
