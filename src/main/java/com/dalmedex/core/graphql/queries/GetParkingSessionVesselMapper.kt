/*
 * Adapts GetParkingSessionQuery.Vessel to Apollo's ResponseFieldMapper by passing each response
 * reader to that type's invoke operator.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetParkingSessionVesselMapper : ResponseFieldMapper<GetParkingSessionQuery.Vessel> {
  override fun map(responseReader: ResponseReader): GetParkingSessionQuery.Vessel =
      GetParkingSessionQuery.Vessel.invoke(responseReader)
}
