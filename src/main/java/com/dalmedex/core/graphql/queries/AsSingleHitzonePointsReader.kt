/*
 * Reads one list item as a list of nullable doubles, with AsSingleHitzonePointReader reading each
 * element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object AsSingleHitzonePointsReader : Function1<ListItemReader, List<Double?>> {
  override fun invoke(reader: ListItemReader): List<Double?> = reader.readList(AsSingleHitzonePointReader)
}
