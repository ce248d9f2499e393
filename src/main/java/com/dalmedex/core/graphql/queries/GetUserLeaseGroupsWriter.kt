/*
 * Writes a nullable list of Group values into a list writer, making one object write per element
 * through that element's marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.Group

@Suppress("NAME_SHADOWING")
internal object GetUserLeaseGroupsWriter : Function2<List<Group?>?, ListItemWriter, Unit> {
  override fun invoke(
    value: List<Group?>?,
    listItemWriter: ListItemWriter
  ) {
    // A null list produces no item writes at all.
    if (value != null) {
      for (value_ in value) {
        listItemWriter.writeObject(value_?.marshaller())
      }
    }
  }
}
