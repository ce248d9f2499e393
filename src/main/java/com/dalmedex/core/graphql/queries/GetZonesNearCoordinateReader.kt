/*
 * Wraps GetZonesNearCoordinate.invoke as a function object; GetZonesNearCoordinateListReader
 * passes it to readObject to build each list element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetZonesNearCoordinatesQuery.GetZonesNearCoordinate

internal object GetZonesNearCoordinateReader : Function1<ResponseReader, GetZonesNearCoordinate> {
  override fun invoke(reader: ResponseReader): GetZonesNearCoordinate = GetZonesNearCoordinate.invoke(reader)
}
