/*
 * Reads one EventSeriesRate element from a response list: the item is opened as a nested object,
 * and EventSeriesRateReader builds the rate from its fields.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.EventSeriesRate

internal object EventSeriesRatesReader : (ResponseReader.ListItemReader) -> EventSeriesRate {
  override fun invoke(listItemReader: ResponseReader.ListItemReader): EventSeriesRate {
    return listItemReader.readObject(EventSeriesRateReader)
  }
}
