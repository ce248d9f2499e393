/*
 * Implements a ResponseFieldMapper that builds GetUserLeases' Site object from a ResponseReader
 * via the Site constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.Site

class GetUserLeasesSiteFieldMapper : ResponseFieldMapper<Site> {
  override fun map(responseReader: ResponseReader): Site = Site(responseReader)
}
