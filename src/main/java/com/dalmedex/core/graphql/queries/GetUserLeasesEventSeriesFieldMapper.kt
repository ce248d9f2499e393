/*
 * Implements a ResponseFieldMapper that builds GetUserLeases' EventSeries object from a
 * ResponseReader through the EventSeries constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.EventSeries

class GetUserLeasesEventSeriesFieldMapper : ResponseFieldMapper<EventSeries> {
  override fun map(responseReader: ResponseReader): EventSeries =
      EventSeries(responseReader)
}
