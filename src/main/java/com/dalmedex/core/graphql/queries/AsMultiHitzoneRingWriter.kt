/*
 * Writes each point of a ring as a nested list through AsMultiHitzonePointWriter; a null ring
 * writes no elements.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object AsMultiHitzoneRingWriter : (List<List<Double?>>?, ListItemWriter) -> Unit {
  override fun invoke(list: List<List<Double?>>?, listItemWriter: ListItemWriter) {
    list?.forEach { listItemWriter.writeList(it, AsMultiHitzonePointWriter) }
  }
}
