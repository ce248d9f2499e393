/*
 * Adapts reading a Wednesday entry of the query to the ResponseFieldMapper interface by passing
 * the response reader to the invoke function reached through Wednesday.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class WednesdayFieldMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.Wednesday> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Wednesday =
        GetCurrentRatesForEventIdAndSiteIdQuery.Wednesday.invoke(responseReader)
}
