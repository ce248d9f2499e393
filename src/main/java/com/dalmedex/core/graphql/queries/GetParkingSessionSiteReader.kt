/*
 * Function object that builds GetParkingSessionQuery.Site from a response reader by delegating to
 * that type's invoke operator.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GetParkingSessionSiteReader : (ResponseReader) -> GetParkingSessionQuery.Site {
  override fun invoke(responseReader: ResponseReader): GetParkingSessionQuery.Site =
      GetParkingSessionQuery.Site.invoke(responseReader)
}
