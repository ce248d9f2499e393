/*
 * Writes a list of UserLease values one item at a time through each value's marshaller; a null
 * list writes no items, and a null entry passes a null marshaller to writeObject.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery.UserLease

private object GetUserLeasesUserLeasesWriter : Function2<List<UserLease?>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(item: List<UserLease?>?, itemWriter: ResponseWriter.ListItemWriter) {
    item?.forEach { value ->
      itemWriter.writeObject(value?.marshaller())
    }
  }
}
