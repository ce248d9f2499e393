/*
 * Writes each element of a nullable integer list into a response list writer, one writeInt call
 * per element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object CachedOrganizationAccessGroupIdsWriter : Function2<List<Int?>?, ResponseWriter.ListItemWriter,
    Unit> {
  override fun invoke(value: List<Int?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items, and null elements still reach writeInt.
    value?.forEach {
      listItemWriter.writeInt(it)
    }
  }
}
