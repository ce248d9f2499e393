/*
 * Maps a ResponseReader to a GetUserLeasesForQuickRebookQuery.Site by passing the reader to Site's
 * constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SiteFieldMapper : ResponseFieldMapper<GetUserLeasesForQuickRebookQuery.Site?> {
  /**
   * The return type is nullable, but a constructor call never yields null.
   */
  override fun map(responseReader: ResponseReader): GetUserLeasesForQuickRebookQuery.Site? =
      GetUserLeasesForQuickRebookQuery.Site(responseReader)
}
