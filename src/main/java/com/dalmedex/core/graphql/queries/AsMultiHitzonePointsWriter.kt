/*
 * Writes a two-level list of nullable doubles, one writeList call per inner list, with
 * AsMultiHitzonePointWriter writing each inner element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object AsMultiHitzonePointsWriter : Function2<List<List<Double?>?>?, ListItemWriter, Unit>
    {
  override fun invoke(item: List<List<Double?>?>?, listItemWriter: ListItemWriter) {
    // A null list is skipped, so no items are written.
    item?.forEach {
      listItemWriter.writeList(it, AsMultiHitzonePointWriter)
    }
  }
}
