/*
 * Wraps Point.invoke as a function object that builds a Point from a ResponseReader, for places
 * that take a reader function.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetZonesNearCoordinatesQuery.Point

internal object GetZonesNearCoordinatePointReader : Function1<ResponseReader, Point> {
  override fun invoke(reader: ResponseReader): Point = Point.invoke(reader)
}
