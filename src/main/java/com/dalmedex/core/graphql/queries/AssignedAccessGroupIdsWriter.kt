/*
 * Writes each Int to the list writer, writing nothing when the list itself is null; null items go
 * to writeInt.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object AssignedAccessGroupIdsWriter : (List<Int?>?, ListItemWriter) -> Unit {
  override fun invoke(list: List<Int?>?, listItemWriter: ListItemWriter) {
    list?.forEach { listItemWriter.writeInt(it) }
  }
}
