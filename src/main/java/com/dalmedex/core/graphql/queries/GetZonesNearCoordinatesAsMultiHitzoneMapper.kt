/*
 * Lets code that expects a ResponseFieldMapper build AsMultiHitzone values from a reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetZonesNearCoordinatesQuery.AsMultiHitzone

/**
 * Adapts the AsMultiHitzone.invoke factory to the ResponseFieldMapper interface.
 */
class GetZonesNearCoordinatesAsMultiHitzoneMapper : ResponseFieldMapper<AsMultiHitzone> {
  /**
   * Each call returns a new AsMultiHitzone parsed by the companion's invoke.
   */
  override fun map(reader: ResponseReader): AsMultiHitzone = AsMultiHitzone.invoke(reader)
}
