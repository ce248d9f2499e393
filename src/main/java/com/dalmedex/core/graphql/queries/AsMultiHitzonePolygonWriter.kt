/*
 * Outermost multi-hitzone writer: each polygon becomes a nested list handed to
 * AsMultiHitzoneRingWriter, which writes points via AsMultiHitzonePointWriter; null input writes
 * nothing.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object AsMultiHitzonePolygonWriter : (List<List<List<Double?>>>?, ListItemWriter) -> Unit {
  override fun invoke(list: List<List<List<Double?>>>?, listItemWriter: ListItemWriter) {
    list?.forEach { listItemWriter.writeList(it, AsMultiHitzoneRingWriter) }
  }
}
