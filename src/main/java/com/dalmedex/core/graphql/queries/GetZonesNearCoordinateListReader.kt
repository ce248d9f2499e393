/*
 * Reads one element of a GetZonesNearCoordinate list: readObject opens the nested object and
 * GetZonesNearCoordinateReader builds the value from its fields.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader
import com.dalmedex.core.graphql.queries.GetZonesNearCoordinatesQuery.GetZonesNearCoordinate

internal object GetZonesNearCoordinateListReader : Function1<ListItemReader, GetZonesNearCoordinate> {
  override fun invoke(reader: ListItemReader):
      GetZonesNearCoordinate = reader.readObject(GetZonesNearCoordinateReader)
}
