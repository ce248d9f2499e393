/*
 * Lets callers that expect a ResponseFieldMapper build an AvailableDate from a reader by handing
 * the reader's current object straight to the AvailableDate constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class AvailableDateMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.AvailableDate> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.AvailableDate =
        GetCurrentRatesForEventIdAndSiteIdQuery.AvailableDate(responseReader)
}
