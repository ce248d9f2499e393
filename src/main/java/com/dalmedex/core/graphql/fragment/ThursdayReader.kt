/*
 * Exposes SiteInfo.Thursday.invoke as a function object, usable wherever a reader callback is
 * expected.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ThursdayReader: Function1<ResponseReader, SiteInfo.Thursday> {
    override fun invoke(reader: ResponseReader): SiteInfo.Thursday =
            SiteInfo.Thursday.invoke(reader)
}
