/*
 * Reads a single list item as a Double through readDouble, in the form readList expects for
 * element readers.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object AsMultiHitzoneDoubleReader : Function1<ListItemReader, Double> {
  override fun invoke(reader: ListItemReader): Double = reader.readDouble()
}
