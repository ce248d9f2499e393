/*
 * Provides Apollo's ResponseFieldMapper for Site, delegating map directly to Site.invoke so a
 * mapper instance is available.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.Site

@Suppress("FunctionName", "REDUNDANT_PROJECTION")
class SiteMapper : ResponseFieldMapper<Site> {
  override fun map(responseReader: ResponseReader): Site = Site.invoke(responseReader)
}
