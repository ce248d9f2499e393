/*
 * Writes a list of point lists, each inner list through AsSingleHitzonePointWriter in order; a
 * null outer list writes nothing at all.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object AsSingleHitzoneOptionalPointsWriter : Function2<List<List<Double?>?>?, ListItemWriter, Unit> {
  override fun invoke(item: List<List<Double?>?>?, listItemWriter: ListItemWriter) {
    item?.forEach {
      listItemWriter.writeList(it, AsSingleHitzonePointWriter)
    }
  }
}
