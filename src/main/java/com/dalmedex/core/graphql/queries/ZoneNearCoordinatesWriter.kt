/*
 * Writes each zone as an object through its own marshaller; a null list writes nothing, and a null
 * zone passes a null marshaller to writeObject.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object ZoneNearCoordinatesWriter : (List<GetAppLoadDataQuery.GetZonesNearCoordinate?>?, ListItemWriter) -> Unit {
  override fun invoke(list: List<GetAppLoadDataQuery.GetZonesNearCoordinate?>?, listItemWriter: ListItemWriter) {
    list?.forEach { listItemWriter.writeObject(it?.marshaller()) }
  }
}
