/*
 * Maps a ResponseReader to a nullable Saturday model by delegating to the Saturday companion
 * invoke, as the other day mappers do.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SaturdayMapper : ResponseFieldMapper<GetEventByIdAndSiteIdQuery.Saturday?> {
    override fun map(responseReader: ResponseReader): GetEventByIdAndSiteIdQuery.Saturday? =
        GetEventByIdAndSiteIdQuery.Saturday.invoke(responseReader)
}
