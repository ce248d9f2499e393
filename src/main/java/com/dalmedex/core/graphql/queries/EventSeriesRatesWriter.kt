/*
 * Writes a nullable list of EventSeriesRate values into a response list, serializing each element
 * through its own marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.EventSeriesRate

internal object EventSeriesRatesWriter : Function2<List<EventSeriesRate?>?, ResponseWriter.ListItemWriter,
    Unit> {
  override fun invoke(value: List<EventSeriesRate?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items, and a null element passes a null marshaller to writeObject.
    value?.forEach {
      listItemWriter.writeObject(it?.marshaller())
    }
  }
}
