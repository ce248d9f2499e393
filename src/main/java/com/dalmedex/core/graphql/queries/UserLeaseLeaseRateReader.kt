/*
 * Builds a LeaseRate by passing the response reader to its constructor, as a function value
 * private to this file.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.LeaseRate

private object UserLeaseLeaseRateReader : Function1<ResponseReader, LeaseRate> {
  override fun invoke(reader: ResponseReader): LeaseRate = LeaseRate(reader)
}
