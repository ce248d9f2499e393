/*
 * Wraps Site.invoke as a function value, turning a ResponseReader into a Site wherever a lambda is
 * expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.Site

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
internal object SiteReader : Function1<ResponseReader, Site> {
  override fun invoke(reader: ResponseReader): Site = Site.invoke(reader)
}
