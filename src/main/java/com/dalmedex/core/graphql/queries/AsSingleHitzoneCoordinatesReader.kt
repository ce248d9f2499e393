/*
 * Reads a list of Doubles as one coordinate group, reading each element through
 * AsSingleHitzoneCoordinateReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object AsSingleHitzoneCoordinatesReader : (ListItemReader) -> List<Double?> {
  override fun invoke(reader: ListItemReader): List<Double?> =
      reader.readList(AsSingleHitzoneCoordinateReader)
}
