/*
 * Exposes EventSeries construction through Apollo's ResponseFieldMapper interface: map forwards
 * the reader to EventSeries.invoke and returns the object it builds.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.EventSeries

class EventSeriesFieldMapper : ResponseFieldMapper<EventSeries> {
    override fun map(responseReader: ResponseReader): EventSeries {
        return EventSeries.invoke(responseReader)
    }
}
