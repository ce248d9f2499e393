/*
 * Implements a ResponseFieldMapper that parses GetZonesNearCoordinates' Point object by handing
 * the ResponseReader to Point.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetZonesNearCoordinatesPointMapper : ResponseFieldMapper<GetZonesNearCoordinatesQuery.Point> {
    override fun map(responseReader: ResponseReader): GetZonesNearCoordinatesQuery.Point =
        GetZonesNearCoordinatesQuery.Point.invoke(responseReader)
}
