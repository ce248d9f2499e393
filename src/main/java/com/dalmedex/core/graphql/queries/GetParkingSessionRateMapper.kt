/*
 * Adapts GetParkingSessionQuery.Rate to Apollo's ResponseFieldMapper by passing each response
 * reader to that type's invoke operator.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetParkingSessionRateMapper : ResponseFieldMapper<GetParkingSessionQuery.Rate> {
  override fun map(responseReader: ResponseReader): GetParkingSessionQuery.Rate =
      GetParkingSessionQuery.Rate.invoke(responseReader)
}
