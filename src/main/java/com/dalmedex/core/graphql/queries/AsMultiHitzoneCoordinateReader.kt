/*
 * Reads one list element as a Double, the innermost step of the multi-hitzone readers.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object AsMultiHitzoneCoordinateReader : (ListItemReader) -> Double {
  override fun invoke(reader: ListItemReader): Double = reader.readDouble()
}
