/*
 * Implements Apollo's ResponseFieldMapper for GetSessionStatus, building the query's Data directly
 * from the ResponseReader via its constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetSessionStatusDataMapper : ResponseFieldMapper<GetSessionStatusQuery.Data> {
  override fun map(responseReader: ResponseReader): GetSessionStatusQuery.Data =
      GetSessionStatusQuery.Data(responseReader)
}
