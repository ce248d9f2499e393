/*
 * Implements a ResponseFieldMapper that parses GetUserLeasesForQuickRebook's Group object by
 * passing the ResponseReader to Group.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetUserLeasesForQuickRebookGroupMapper : ResponseFieldMapper<GetUserLeasesForQuickRebookQuery.Group> {
  override fun map(responseReader: ResponseReader): GetUserLeasesForQuickRebookQuery.Group =
      GetUserLeasesForQuickRebookQuery.Group.invoke(responseReader)
}
