/*
 * Adapts GetParkingSessionQuery.Data to Apollo's ResponseFieldMapper by passing each response
 * reader to that type's invoke operator.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetParkingSessionDataMapper : ResponseFieldMapper<GetParkingSessionQuery.Data> {
  override fun map(responseReader: ResponseReader): GetParkingSessionQuery.Data =
      GetParkingSessionQuery.Data.invoke(responseReader)
}
