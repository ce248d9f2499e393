/*
 * Exposes GetZonesNearCoordinate parsing through Apollo's ResponseFieldMapper interface: map hands
 * the reader unchanged to GetZonesNearCoordinate.invoke and keeps no state between calls.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery.GetZonesNearCoordinate

class ZonesNearCoordinateMapper : ResponseFieldMapper<GetZonesNearCoordinate> {
    
    override fun map(responseReader: ResponseReader): GetZonesNearCoordinate =
            GetZonesNearCoordinate.invoke(responseReader)

}
