/*
 * Writes a list of GetZonesNearCoordinate objects item by item, the write-side counterpart of
 * GetZonesNearCoordinateListReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter
import com.dalmedex.core.graphql.queries.GetZonesNearCoordinatesQuery.GetZonesNearCoordinate

internal object GetZonesNearCoordinateListWriter : Function2<List<GetZonesNearCoordinate?>?,
    ListItemWriter, Unit> {
  override fun invoke(value: List<GetZonesNearCoordinate?>?, listItemWriter: ListItemWriter) {
    // A null list writes nothing.
    value?.forEach {
      // Each element writes through its own marshaller; a null element passes null to writeObject.
      listItemWriter.writeObject(it?.marshaller())
    }
  }
}
