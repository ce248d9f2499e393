/*
 * Builds one GetAppLoadDataQuery.GetZonesNearCoordinate from an object's response reader;
 * ZoneNearCoordinatesReader passes it to readObject for each list element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ZoneNearCoordinateReader : (ResponseReader) -> GetAppLoadDataQuery.GetZonesNearCoordinate {
  override fun invoke(reader: ResponseReader): GetAppLoadDataQuery.GetZonesNearCoordinate =
      GetAppLoadDataQuery.GetZonesNearCoordinate.invoke(reader)
}
