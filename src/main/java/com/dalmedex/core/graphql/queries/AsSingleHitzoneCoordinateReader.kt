/*
 * Reads one list element as a Double for AsSingleHitzoneCoordinatesReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object AsSingleHitzoneCoordinateReader : (ListItemReader) -> Double {
  override fun invoke(reader: ListItemReader): Double = reader.readDouble()
}
