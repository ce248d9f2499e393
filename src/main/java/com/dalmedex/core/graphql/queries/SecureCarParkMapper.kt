/*
 * Provides Apollo's ResponseFieldMapper for SecureCarPark by delegating map directly to
 * SecureCarPark.invoke, for callers needing a mapper instance.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetUserLeaseQuery.SecureCarPark

@Suppress("FunctionName", "REDUNDANT_PROJECTION")
class SecureCarParkMapper : ResponseFieldMapper<SecureCarPark> {
  override fun map(responseReader: ResponseReader): SecureCarPark =
      SecureCarPark.invoke(responseReader)
}
