/*
 * Writes each Double of a point to the list writer; a null list writes no elements, and null items
 * pass to writeDouble.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object AsMultiHitzonePointWriter : (List<Double?>?, ListItemWriter) -> Unit {
  override fun invoke(list: List<Double?>?, listItemWriter: ListItemWriter) {
    list?.forEach { listItemWriter.writeDouble(it) }
  }
}
