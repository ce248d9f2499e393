/*
 * Adapts reading a Monday entry of the query to the ResponseFieldMapper interface by passing the
 * response reader to the invoke function reached through Monday.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class MondayFieldMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.Monday> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Monday =
        GetCurrentRatesForEventIdAndSiteIdQuery.Monday.invoke(responseReader)
}
