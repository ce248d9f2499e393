/*
 * Maps a ResponseReader to a nullable Wednesday model, passing the reader unchanged to the
 * Wednesday companion invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class WednesdayMapper : ResponseFieldMapper<GetEventByIdAndSiteIdQuery.Wednesday?> {
    override fun map(responseReader: ResponseReader): GetEventByIdAndSiteIdQuery.Wednesday? =
        GetEventByIdAndSiteIdQuery.Wednesday.invoke(responseReader)
}
