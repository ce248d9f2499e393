/*
 * Exposes reading a Thursday entry as a plain function value, passing the reader on to the invoke
 * function reached through Thursday.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ThursdayReader : (ResponseReader) -> GetCurrentRatesForEventIdAndSiteIdQuery.Thursday {
    override fun invoke(reader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Thursday =
        GetCurrentRatesForEventIdAndSiteIdQuery.Thursday.invoke(reader)
}
