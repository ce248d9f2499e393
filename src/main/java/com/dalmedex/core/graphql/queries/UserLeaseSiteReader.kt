/*
 * Builds a Site from a response reader as a function value visible only inside this file.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.Site

private object UserLeaseSiteReader : Function1<ResponseReader, Site> {
  override fun invoke(reader: ResponseReader): Site = Site(reader)
}
