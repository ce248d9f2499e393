/*
 * Mapper for the whole query response: hands the ResponseReader to GetAppLoadDataQuery.Data's
 * invoke factory and returns what it builds.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataMapper : ResponseFieldMapper<GetAppLoadDataQuery.Data> {
  override fun map(responseReader: ResponseReader): GetAppLoadDataQuery.Data =
      GetAppLoadDataQuery.Data.invoke(responseReader)
}
