/*
 * Writes a flat list of nullable doubles as consecutive list items.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object AsSingleHitzonePointWriter : Function2<List<Double?>?, ListItemWriter, Unit> {
  override fun invoke(item: List<Double?>?, listItemWriter: ListItemWriter) {
    // A null list writes no items; null elements go straight to writeDouble.
    item?.forEach {
      listItemWriter.writeDouble(it)
    }
  }
}
