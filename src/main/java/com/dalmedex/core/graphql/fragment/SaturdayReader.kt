/*
 * Exposes SiteInfo.Saturday.invoke as a function object, usable wherever a reader callback is
 * expected.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SaturdayReader: Function1<ResponseReader, SiteInfo.Saturday> {
    override fun invoke(reader: ResponseReader): SiteInfo.Saturday =
            SiteInfo.Saturday.invoke(reader)
}
