/*
 * Parses one list element as a nested object via CachedVariedRateReader; the declared result is
 * nullable, so null elements can come back as null.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CachedVariedRatesItemReader: Function1<ResponseReader.ListItemReader,
    SiteInfo.CachedVariedRate?> {

    override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.CachedVariedRate? =
            reader.readObject<SiteInfo.CachedVariedRate>(CachedVariedRateReader)
}
