/*
 * Implements Apollo's ResponseFieldMapper for GetZonesNearCoordinates, parsing the query's Data by
 * passing the reader to Data.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetZonesNearCoordinatesQuery.Data

class GetZonesNearCoordinatesDataMapper : ResponseFieldMapper<Data> {
  override fun map(reader: ResponseReader): Data = Data.invoke(reader)
}
