/*
 * Maps a ResponseReader to GetEventByIdAndSiteId's Data through Data.invoke, with a non-null
 * result type, unlike GetEventByIdAndSiteIdDataMapper.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.Data

class GetEventByIdAndSiteIdDataFieldMapper : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data {
        return Data.invoke(responseReader)
    }
}
