/*
 * Exposes reading a Wednesday entry as a plain function value, passing the reader on to the invoke
 * function reached through Wednesday.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object WednesdayReader : (ResponseReader) -> GetCurrentRatesForEventIdAndSiteIdQuery.Wednesday {
    override fun invoke(reader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Wednesday =
        GetCurrentRatesForEventIdAndSiteIdQuery.Wednesday.invoke(reader)
}
