/*
 * Supplies Apollo with a mapper that turns a response reader into a LeaseRate by calling
 * LeaseRate's constructor with it.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.LeaseRate

class LeaseRateFieldMapper : ResponseFieldMapper<LeaseRate> {
  override fun map(responseReader: ResponseReader): LeaseRate =
      LeaseRate(responseReader)
}
