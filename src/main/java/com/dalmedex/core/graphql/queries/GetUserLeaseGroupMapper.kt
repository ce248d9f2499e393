/*
 * Turns a response reader positioned on a group into a GetUserLeaseQuery.Group.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.Group

/**
 * Holds no fields, so one instance can serve every group read.
 */
@Suppress("FunctionName", "REDUNDANT_PROJECTION")
class GetUserLeaseGroupMapper : ResponseFieldMapper<Group> {
  /**
   * Adapts Group.invoke to the ResponseFieldMapper interface without extra logic.
   */
  override fun map(responseReader: ResponseReader): Group = Group.invoke(responseReader)
}
