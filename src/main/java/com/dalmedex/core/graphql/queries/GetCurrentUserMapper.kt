/*
 * Wraps GetAppLoadDataQuery.GetCurrentUser's invoke factory as a ResponseFieldMapper;
 * CurrentUserReader makes the same call as a plain function object.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetCurrentUserMapper : ResponseFieldMapper<GetAppLoadDataQuery.GetCurrentUser> {
  override fun map(responseReader: ResponseReader): GetAppLoadDataQuery.GetCurrentUser =
      GetAppLoadDataQuery.GetCurrentUser.invoke(responseReader)
}
