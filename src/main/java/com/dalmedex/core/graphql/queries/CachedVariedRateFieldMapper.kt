/*
 * Adapts CachedVariedRate's reader-based factory to Apollo's ResponseFieldMapper interface, so
 * code that expects a field mapper can build CachedVariedRate objects from a response.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.CachedVariedRate

class CachedVariedRateFieldMapper : ResponseFieldMapper<CachedVariedRate> {
    override fun map(responseReader: ResponseReader): CachedVariedRate {
        return CachedVariedRate.invoke(responseReader)
    }
}
