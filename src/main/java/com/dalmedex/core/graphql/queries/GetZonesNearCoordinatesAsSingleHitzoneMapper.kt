/*
 * Implements a ResponseFieldMapper for GetZonesNearCoordinates that parses an AsSingleHitzone by
 * passing the reader to AsSingleHitzone.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetZonesNearCoordinatesQuery.AsSingleHitzone

class GetZonesNearCoordinatesAsSingleHitzoneMapper : ResponseFieldMapper<AsSingleHitzone> {
  override fun map(reader: ResponseReader): AsSingleHitzone = AsSingleHitzone.invoke(reader)
}
