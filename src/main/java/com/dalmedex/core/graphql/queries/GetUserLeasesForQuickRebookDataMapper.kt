/*
 * Builds GetUserLeasesForQuickRebook's Data through Data.invoke with a non-null result, unlike
 * GetUserLeasesForQuickRebookDataFieldMapper, which uses the constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetUserLeasesForQuickRebookDataMapper : ResponseFieldMapper<GetUserLeasesForQuickRebookQuery.Data> {
  override fun map(responseReader: ResponseReader): GetUserLeasesForQuickRebookQuery.Data =
      GetUserLeasesForQuickRebookQuery.Data.invoke(responseReader)
}
