/*
 * Exposes GetAppLoadDataQuery.AsMultiHitzone's invoke factory as a ResponseFieldMapper, so code
 * expecting a mapper can build that type.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class AsMultiHitzoneMapper : ResponseFieldMapper<GetAppLoadDataQuery.AsMultiHitzone> {
  override fun map(responseReader: ResponseReader): GetAppLoadDataQuery.AsMultiHitzone =
      GetAppLoadDataQuery.AsMultiHitzone.invoke(responseReader)
}
