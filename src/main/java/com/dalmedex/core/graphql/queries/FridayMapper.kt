/*
 * Lets callers that expect a ResponseFieldMapper build a Friday value from a reader by passing the
 * reader's current object to the Friday constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class FridayMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.Friday> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Friday = GetCurrentRatesForEventIdAndSiteIdQuery.Friday(
        responseReader
    )
}
