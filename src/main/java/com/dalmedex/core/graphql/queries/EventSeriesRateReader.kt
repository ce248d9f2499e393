/*
 * Function-object form of EventSeriesRate.invoke that EventSeriesRatesReader passes to readObject
 * to build each rate from a list item.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.EventSeriesRate

internal object EventSeriesRateReader : (ResponseReader) -> EventSeriesRate {
  override fun invoke(responseReader: ResponseReader): EventSeriesRate {
    return EventSeriesRate.invoke(responseReader)
  }
}
