/*
 * Builds a GetUserLeasesForQuickRebook through Apollo's ResponseFieldMapper interface, calling the
 * same invoke factory that DataRebookReader calls, so both paths yield the same object.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RebookMapper : ResponseFieldMapper<GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook> {
  override fun map(responseReader: ResponseReader): GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook =
      GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook.invoke(responseReader)
}
