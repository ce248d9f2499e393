/*
 * Gives Apollo a ResponseFieldMapper for GetUserLeases; map reads no fields itself and leaves the
 * field reading to the GetUserLeases constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.GetUserLeases

class GetUserLeasesFieldMapper : ResponseFieldMapper<GetUserLeases> {
  override fun map(responseReader: ResponseReader): GetUserLeases =
      GetUserLeases(responseReader)
}
