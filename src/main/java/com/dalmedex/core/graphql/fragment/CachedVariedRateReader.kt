/*
 * Wraps SiteInfo.CachedVariedRate.invoke as a function object that CachedVariedRatesItemReader
 * hands to readObject for each element.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CachedVariedRateReader: Function1<ResponseReader, SiteInfo.CachedVariedRate> {
    override fun invoke(reader: ResponseReader): SiteInfo.CachedVariedRate =
            SiteInfo.CachedVariedRate.invoke(reader)
}
