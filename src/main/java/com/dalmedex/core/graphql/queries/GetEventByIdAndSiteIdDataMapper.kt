/*
 * Maps a ResponseReader to GetEventByIdAndSiteId's Data through Data.invoke, declaring a nullable
 * result, unlike GetEventByIdAndSiteIdDataFieldMapper.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetEventByIdAndSiteIdDataMapper : ResponseFieldMapper<GetEventByIdAndSiteIdQuery.Data?> {
    override fun map(responseReader: ResponseReader): GetEventByIdAndSiteIdQuery.Data? =
        GetEventByIdAndSiteIdQuery.Data.invoke(responseReader)
}
