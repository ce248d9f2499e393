/*
 * Wraps the EventSeries companion invoke as a Function1 object, so the parsing step can be passed
 * around wherever a reader function is expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object EventSeriesReader : Function1<ResponseReader, GetEventByIdAndSiteIdQuery.EventSeries> {
    override fun invoke(reader: ResponseReader): GetEventByIdAndSiteIdQuery.EventSeries =
        GetEventByIdAndSiteIdQuery.EventSeries.invoke(reader)
}
