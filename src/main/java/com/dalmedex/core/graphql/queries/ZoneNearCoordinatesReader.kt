/*
 * Reads one list element as a nested object: readObject supplies that object's reader to
 * ZoneNearCoordinateReader, which builds a GetZonesNearCoordinate.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object ZoneNearCoordinatesReader : (ListItemReader) -> GetAppLoadDataQuery.GetZonesNearCoordinate {
  override fun invoke(reader: ListItemReader): GetAppLoadDataQuery.GetZonesNearCoordinate =
      reader.readObject<GetAppLoadDataQuery.GetZonesNearCoordinate>(ZoneNearCoordinateReader)
}
