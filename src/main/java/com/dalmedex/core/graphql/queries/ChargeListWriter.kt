/*
 * Writes each Charge of a list through its marshaller, keeping list order, so each element becomes
 * one object entry.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ChargeListWriter : Function2<List<GetSessionStatusQuery.Charge?>?, ResponseWriter.ListItemWriter,
    Unit> {
  override fun invoke(value: List<GetSessionStatusQuery.Charge?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items at all, rather than an empty or null entry.
    if (value != null) {
      for (_item in value) {
        // Null entries are written as null objects.
        listItemWriter.writeObject(_item?.marshaller())
      }
    }
  }
}
