/*
 * Implements a ResponseFieldMapper that parses GetUserLeasesForQuickRebook's Policy object by
 * passing the ResponseReader to Policy.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetUserLeasesForQuickRebookPolicyMapper : ResponseFieldMapper<GetUserLeasesForQuickRebookQuery.Policy> {
  override fun map(responseReader: ResponseReader): GetUserLeasesForQuickRebookQuery.Policy =
      GetUserLeasesForQuickRebookQuery.Policy.invoke(responseReader)
}
