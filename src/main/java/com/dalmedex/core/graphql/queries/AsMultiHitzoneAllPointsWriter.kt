/*
 * Writes a three-level nested list of nullable doubles through ListItemWriter, one writeList call
 * per element, with AsMultiHitzonePointsWriter handling each inner level.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object AsMultiHitzoneAllPointsWriter : Function2<List<List<List<Double?>?>?>?,
    ListItemWriter, Unit> {
  override fun invoke(item: List<List<List<Double?>?>?>?, listItemWriter: ListItemWriter) {
    // A null outer list writes nothing at all.
    item?.forEach {
      listItemWriter.writeList(it, AsMultiHitzonePointsWriter)
    }
  }
}
