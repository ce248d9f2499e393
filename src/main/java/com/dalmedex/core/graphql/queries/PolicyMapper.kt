/*
 * Provides Apollo's ResponseFieldMapper for Policy, delegating map directly to Policy.invoke so a
 * mapper instance is available.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.Policy

@Suppress("FunctionName", "REDUNDANT_PROJECTION")
class PolicyMapper : ResponseFieldMapper<Policy> {
  override fun map(responseReader: ResponseReader): Policy = Policy.invoke(responseReader)
}
