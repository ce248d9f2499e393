package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object AsMultiHitzonePointWriter : Function2<List<Double?>?, ListItemWriter, Unit> {
  /**
   * A null point writes no items; null Doubles go straight to writeDouble.
   */
  override fun invoke(item: List<Double?>?, listItemWriter: ListItemWriter) {
    item?.forEach {
      listItemWriter.writeDouble(it)
    }
  }
}
