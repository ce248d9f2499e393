/*
 * Writes a list of groups by handing each element's marshaller to the list writer. A null list
 * writes nothing, and a null element passes a null marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object GetParkingSessionGroupsWriter :
    Function2<List<GetParkingSessionQuery.Group?>?, ListItemWriter, Unit> {
  override fun invoke(items: List<GetParkingSessionQuery.Group?>?, listItemWriter: ListItemWriter) {
    items?.forEach { listItemWriter.writeObject(it?.marshaller()) }
  }
}
