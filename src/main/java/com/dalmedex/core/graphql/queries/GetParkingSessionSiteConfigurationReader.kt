/*
 * Function object that builds GetParkingSessionQuery.Configuration from a response reader by
 * delegating to that type's invoke operator.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GetParkingSessionSiteConfigurationReader :
    (ResponseReader) -> GetParkingSessionQuery.Configuration {
  override fun invoke(responseReader: ResponseReader): GetParkingSessionQuery.Configuration =
      GetParkingSessionQuery.Configuration.invoke(responseReader)
}
