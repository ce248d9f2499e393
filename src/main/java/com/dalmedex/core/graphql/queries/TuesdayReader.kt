/*
 * Exposes reading a Tuesday entry as a plain function value, passing the reader on to the invoke
 * function reached through Tuesday.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object TuesdayReader : (ResponseReader) -> GetCurrentRatesForEventIdAndSiteIdQuery.Tuesday {
    override fun invoke(reader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Tuesday =
        GetCurrentRatesForEventIdAndSiteIdQuery.Tuesday.invoke(reader)
}
