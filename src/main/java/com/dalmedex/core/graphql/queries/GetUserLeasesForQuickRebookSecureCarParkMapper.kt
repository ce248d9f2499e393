/*
 * Implements a ResponseFieldMapper that parses GetUserLeasesForQuickRebook's SecureCarPark object
 * by passing the ResponseReader to SecureCarPark.invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetUserLeasesForQuickRebookSecureCarParkMapper : ResponseFieldMapper<GetUserLeasesForQuickRebookQuery.SecureCarPark> {
  override fun map(responseReader: ResponseReader): GetUserLeasesForQuickRebookQuery.SecureCarPark =
      GetUserLeasesForQuickRebookQuery.SecureCarPark.invoke(responseReader)
}
