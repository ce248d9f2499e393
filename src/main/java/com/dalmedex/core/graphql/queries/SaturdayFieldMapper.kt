/*
 * Adapts reading a Saturday entry of the query to the ResponseFieldMapper interface by passing the
 * response reader straight to the invoke function reached through Saturday.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SaturdayFieldMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.Saturday> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Saturday =
        GetCurrentRatesForEventIdAndSiteIdQuery.Saturday.invoke(responseReader)
}
