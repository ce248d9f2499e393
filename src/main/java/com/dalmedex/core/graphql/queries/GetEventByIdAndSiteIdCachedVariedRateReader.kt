/*
 * Exposes CachedVariedRate's companion invoke as a reader function, so a ResponseReader yields one
 * parsed cached varied rate.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.CachedVariedRate

internal object GetEventByIdAndSiteIdCachedVariedRateReader : (ResponseReader) -> CachedVariedRate {
  override fun invoke(responseReader: ResponseReader): CachedVariedRate {
    return CachedVariedRate.invoke(responseReader)
  }
}
