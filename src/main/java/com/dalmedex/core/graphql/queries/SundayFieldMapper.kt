/*
 * Adapts reading a Sunday entry of the query to the ResponseFieldMapper interface by passing the
 * response reader to the invoke function reached through Sunday.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SundayFieldMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.Sunday> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Sunday =
        GetCurrentRatesForEventIdAndSiteIdQuery.Sunday.invoke(responseReader)
}
