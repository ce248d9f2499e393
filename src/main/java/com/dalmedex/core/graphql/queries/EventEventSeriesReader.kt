/*
 * Builds an EventSeries by handing the response reader to its constructor, as a function value
 * private to this file.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.EventSeries

private object EventEventSeriesReader : Function1<ResponseReader, EventSeries> {
  override fun invoke(reader: ResponseReader): EventSeries = EventSeries(reader)
}
