/*
 * Adapts reading a Thursday entry of the query to the ResponseFieldMapper interface by passing the
 * response reader straight to the invoke function reached through Thursday.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ThursdayFieldMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.Thursday> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Thursday =
        GetCurrentRatesForEventIdAndSiteIdQuery.Thursday.invoke(responseReader)
}
