/*
 * Wraps the CachedVariedRate constructor as a plain function of a reader, the form readObject
 * takes for nested objects.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object CachedVariedRateReader : Function1<ResponseReader, GetCurrentRatesForEventIdAndSiteIdQuery.CachedVariedRate>
    by { reader: ResponseReader -> GetCurrentRatesForEventIdAndSiteIdQuery.CachedVariedRate(reader) }
