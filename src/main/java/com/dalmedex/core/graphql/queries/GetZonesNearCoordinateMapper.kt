/*
 * Exposes GetZonesNearCoordinate parsing as a ResponseFieldMapper, so Apollo code that expects a
 * mapper can build the object from a ResponseReader by calling GetZonesNearCoordinate.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetZonesNearCoordinatesQuery.GetZonesNearCoordinate

class GetZonesNearCoordinateMapper : ResponseFieldMapper<GetZonesNearCoordinate> {
  override fun map(reader: ResponseReader):
      GetZonesNearCoordinate = GetZonesNearCoordinate.invoke(reader)
}
