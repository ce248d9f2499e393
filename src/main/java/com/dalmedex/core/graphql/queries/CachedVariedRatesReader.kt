/*
 * Reads one CachedVariedRate list element by opening the item as a nested object and passing its
 * fields to GetEventByIdAndSiteIdCachedVariedRateReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery.CachedVariedRate

internal object CachedVariedRatesReader : (ResponseReader.ListItemReader) -> CachedVariedRate {
  override fun invoke(listItemReader: ResponseReader.ListItemReader): CachedVariedRate {
    return listItemReader.readObject(GetEventByIdAndSiteIdCachedVariedRateReader)
  }
}
