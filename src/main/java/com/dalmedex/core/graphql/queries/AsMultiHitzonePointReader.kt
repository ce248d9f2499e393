/*
 * Reads a nested list of Doubles as one point, reading each element through
 * AsMultiHitzoneCoordinateReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object AsMultiHitzonePointReader : (ListItemReader) -> List<Double?> {
  override fun invoke(reader: ListItemReader): List<Double?> =
      reader.readList(AsMultiHitzoneCoordinateReader)
}
