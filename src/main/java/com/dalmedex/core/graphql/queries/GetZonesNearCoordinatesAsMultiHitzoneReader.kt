/*
 * Exposes AsMultiHitzone's companion invoke as a public function value, turning a ResponseReader
 * into one parsed multi-hitzone result.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

object GetZonesNearCoordinatesAsMultiHitzoneReader :
    (ResponseReader) -> GetZonesNearCoordinatesQuery.AsMultiHitzone {
    override fun invoke(reader: ResponseReader): GetZonesNearCoordinatesQuery.AsMultiHitzone {
        return GetZonesNearCoordinatesQuery.AsMultiHitzone.invoke(reader)
    }
}
