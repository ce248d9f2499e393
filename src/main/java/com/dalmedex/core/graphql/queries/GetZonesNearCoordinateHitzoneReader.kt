/*
 * Wraps Hitzone.invoke as a function object that builds a Hitzone from a ResponseReader, for
 * places that take a reader function.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetZonesNearCoordinatesQuery.Hitzone

internal object GetZonesNearCoordinateHitzoneReader : Function1<ResponseReader, Hitzone> {
  override fun invoke(reader: ResponseReader): Hitzone = Hitzone.invoke(reader)
}
