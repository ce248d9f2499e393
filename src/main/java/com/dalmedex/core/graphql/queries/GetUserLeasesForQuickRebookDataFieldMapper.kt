/*
 * Builds GetUserLeasesForQuickRebook's Data through its constructor, declaring a nullable result,
 * unlike GetUserLeasesForQuickRebookDataMapper, which calls Data.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetUserLeasesForQuickRebookDataFieldMapper : ResponseFieldMapper<GetUserLeasesForQuickRebookQuery.Data?> {
  override fun map(responseReader: ResponseReader): GetUserLeasesForQuickRebookQuery.Data? =
      GetUserLeasesForQuickRebookQuery.Data(responseReader)
}
