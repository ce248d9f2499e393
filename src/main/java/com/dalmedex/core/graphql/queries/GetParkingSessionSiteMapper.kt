/*
 * Adapts GetParkingSessionQuery.Site to Apollo's ResponseFieldMapper by passing each response
 * reader to that type's invoke operator.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetParkingSessionSiteMapper : ResponseFieldMapper<GetParkingSessionQuery.Site> {
  override fun map(responseReader: ResponseReader): GetParkingSessionQuery.Site =
      GetParkingSessionQuery.Site.invoke(responseReader)
}
