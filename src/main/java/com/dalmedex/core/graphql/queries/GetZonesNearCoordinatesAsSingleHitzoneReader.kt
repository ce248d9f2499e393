/*
 * Exposes AsSingleHitzone's companion invoke as a public function value, turning a ResponseReader
 * into one parsed single-hitzone result.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

object GetZonesNearCoordinatesAsSingleHitzoneReader :
    (ResponseReader) -> GetZonesNearCoordinatesQuery.AsSingleHitzone {
    override fun invoke(reader: ResponseReader): GetZonesNearCoordinatesQuery.AsSingleHitzone {
        return GetZonesNearCoordinatesQuery.AsSingleHitzone.invoke(reader)
    }
}
