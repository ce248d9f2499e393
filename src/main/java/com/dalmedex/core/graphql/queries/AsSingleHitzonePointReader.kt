/*
 * Reads a single list item as a Double through readDouble, for use as a readList element reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object AsSingleHitzonePointReader : Function1<ListItemReader, Double> {
  override fun invoke(reader: ListItemReader): Double = reader.readDouble()
}
