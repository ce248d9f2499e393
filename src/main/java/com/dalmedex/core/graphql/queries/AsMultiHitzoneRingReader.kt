/*
 * Reads one ring as a list of points, each read through AsMultiHitzonePointReader, giving a list
 * of Double lists.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object AsMultiHitzoneRingReader : (ListItemReader) -> List<List<Double?>?> {
  override fun invoke(reader: ListItemReader): List<List<Double?>?> =
      reader.readList(AsMultiHitzonePointReader)
}
