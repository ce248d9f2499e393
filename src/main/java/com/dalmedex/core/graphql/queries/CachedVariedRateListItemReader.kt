/*
 * Turns one list element into a CachedVariedRate by reading it as a nested object and building it
 * through CachedVariedRateReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object CachedVariedRateListItemReader : Function1<ResponseReader.ListItemReader, GetCurrentRatesForEventIdAndSiteIdQuery.CachedVariedRate>
    by { reader: ResponseReader.ListItemReader -> reader.readObject<GetCurrentRatesForEventIdAndSiteIdQuery.CachedVariedRate>(CachedVariedRateReader) }
