/*
 * Parses one element of a product's rates list as a nested object, handing its fields to
 * Rate1Reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ProductRatesItemReader: Function1<ResponseReader.ListItemReader, SiteInfo.Rate1> {
    override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.Rate1 =
            reader.readObject<SiteInfo.Rate1>(Rate1Reader)
}
