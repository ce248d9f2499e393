/*
 * Adapts reading the query's Data result to the ResponseFieldMapper interface by passing the
 * response reader straight to the invoke function reached through Data.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataFieldMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.Data> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Data =
        GetCurrentRatesForEventIdAndSiteIdQuery.Data.invoke(responseReader)
}
