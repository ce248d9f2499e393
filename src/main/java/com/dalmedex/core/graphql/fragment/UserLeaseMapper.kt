/*
 * Adapts CurrentUser.UserLease.invoke to Apollo's ResponseFieldMapper interface, turning a
 * response reader into one parsed UserLease per call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class UserLeaseMapper : ResponseFieldMapper<CurrentUser.UserLease> {
  override fun map(reader: ResponseReader): CurrentUser.UserLease = CurrentUser.UserLease.invoke(reader)
}
