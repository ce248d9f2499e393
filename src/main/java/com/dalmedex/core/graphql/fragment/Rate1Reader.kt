/*
 * Exposes SiteInfo.Rate1.invoke as the element parser that ProductRatesItemReader hands to
 * readObject.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Rate1Reader: Function1<ResponseReader, SiteInfo.Rate1> {
    override fun invoke(reader: ResponseReader): SiteInfo.Rate1 = SiteInfo.Rate1.invoke(reader)
}
