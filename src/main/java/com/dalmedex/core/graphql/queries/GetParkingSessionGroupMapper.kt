/*
 * Adapts GetParkingSessionQuery.Group to Apollo's ResponseFieldMapper by passing each response
 * reader to that type's invoke operator.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetParkingSessionGroupMapper : ResponseFieldMapper<GetParkingSessionQuery.Group> {
  override fun map(responseReader: ResponseReader): GetParkingSessionQuery.Group =
      GetParkingSessionQuery.Group.invoke(responseReader)
}
