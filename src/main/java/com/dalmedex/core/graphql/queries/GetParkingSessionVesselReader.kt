/*
 * Function object that builds GetParkingSessionQuery.Vessel from a response reader by delegating
 * to that type's invoke operator.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GetParkingSessionVesselReader : (ResponseReader) -> GetParkingSessionQuery.Vessel {
  override fun invoke(responseReader: ResponseReader): GetParkingSessionQuery.Vessel =
      GetParkingSessionQuery.Vessel.invoke(responseReader)
}
