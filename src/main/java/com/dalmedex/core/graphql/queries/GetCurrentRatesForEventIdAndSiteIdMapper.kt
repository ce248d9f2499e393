/*
 * Lets callers that expect a ResponseFieldMapper build a GetCurrentRatesForEventIdAndSiteId result
 * from a reader by passing the reader's current object directly to that type's constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetCurrentRatesForEventIdAndSiteIdMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId = GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId(
        responseReader
    )
}
