/*
 * Adapts reading a Tuesday entry of the query to the ResponseFieldMapper interface by passing the
 * response reader to the invoke function reached through Tuesday.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class TuesdayFieldMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.Tuesday> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Tuesday =
        GetCurrentRatesForEventIdAndSiteIdQuery.Tuesday.invoke(responseReader)
}
