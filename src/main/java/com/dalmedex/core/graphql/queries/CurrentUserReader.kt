/*
 * Function object that builds GetAppLoadDataQuery.GetCurrentUser from a response reader by calling
 * that type's invoke factory.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object CurrentUserReader : (ResponseReader) -> GetAppLoadDataQuery.GetCurrentUser {
  override fun invoke(reader: ResponseReader): GetAppLoadDataQuery.GetCurrentUser =
      GetAppLoadDataQuery.GetCurrentUser.invoke(reader)
}
