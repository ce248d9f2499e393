/*
 * Adapts CurrentUser.Vehicle.invoke to Apollo's ResponseFieldMapper interface, producing one
 * parsed Vehicle from a response reader per call.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class VehicleMapper : ResponseFieldMapper<CurrentUser.Vehicle> {
  override fun map(reader: ResponseReader): CurrentUser.Vehicle = CurrentUser.Vehicle.invoke(reader)
}
