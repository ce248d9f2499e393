/*
 * Exposes GetAppLoadDataQuery.AsSingleHitzone's invoke factory as a ResponseFieldMapper, so code
 * expecting a mapper can build that type.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class AsSingleHitzoneMapper : ResponseFieldMapper<GetAppLoadDataQuery.AsSingleHitzone> {
  override fun map(responseReader: ResponseReader): GetAppLoadDataQuery.AsSingleHitzone =
      GetAppLoadDataQuery.AsSingleHitzone.invoke(responseReader)
}
