/*
 * Reads one list item as a list of nullable double lists, with AsMultiHitzoneDoublePointReader
 * reading each inner element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object AsMultiHitzonePointsReader : Function1<ListItemReader, List<List<Double?>?>> {
  override fun invoke(reader: ListItemReader): List<List<Double?>?> =
      reader.readList(AsMultiHitzoneDoublePointReader)
}
