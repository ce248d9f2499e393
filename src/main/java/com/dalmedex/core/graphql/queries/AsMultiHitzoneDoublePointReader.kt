/*
 * Reads one list item as a list of nullable doubles, parsing each element with
 * AsMultiHitzoneDoubleReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader

internal object AsMultiHitzoneDoublePointReader : Function1<ListItemReader, List<Double?>> {
  override fun invoke(reader: ListItemReader): List<Double?> = reader.readList(AsMultiHitzoneDoubleReader)
}
