/*
 * Exposes EventSeriesRate construction through Apollo's ResponseFieldMapper interface, with map
 * forwarding the response reader to EventSeriesRate.invoke and returning that result unchanged.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.EventSeriesRate

class EventSeriesRateFieldMapper : ResponseFieldMapper<EventSeriesRate> {
    override fun map(responseReader: ResponseReader): EventSeriesRate {
        return EventSeriesRate.invoke(responseReader)
    }
}
