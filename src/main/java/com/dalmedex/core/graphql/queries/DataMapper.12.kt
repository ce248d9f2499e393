package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Adapts the Data companion reader to Apollo's ResponseFieldMapper for the query's root.
 */
class DataMapper : ResponseFieldMapper<GetZonesNearCoordinatesQuery.Data> {
    override fun map(responseReader: ResponseReader): GetZonesNearCoordinatesQuery.Data =
        GetZonesNearCoordinatesQuery.Data.invoke(responseReader)
}
