/*
 * Implements a ResponseFieldMapper that parses GetZonesNearCoordinates' Hitzone object by handing
 * the ResponseReader to Hitzone.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetZonesNearCoordinatesHitzoneMapper : ResponseFieldMapper<GetZonesNearCoordinatesQuery.Hitzone> {
    override fun map(responseReader: ResponseReader): GetZonesNearCoordinatesQuery.Hitzone =
        GetZonesNearCoordinatesQuery.Hitzone.invoke(responseReader)
}
