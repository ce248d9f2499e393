/*
 * Lets callers that expect a ResponseFieldMapper build a CachedVariedRate from a reader by handing
 * the reader's current object straight to its constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class CachedVariedRateMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.CachedVariedRate> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.CachedVariedRate =
        GetCurrentRatesForEventIdAndSiteIdQuery.CachedVariedRate(responseReader)
}
