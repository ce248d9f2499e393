/*
 * Exposes SiteInfo.Tuesday.invoke as a function object, usable wherever a reader callback is
 * expected.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object TuesdayReader: Function1<ResponseReader, SiteInfo.Tuesday> {
    override fun invoke(reader: ResponseReader): SiteInfo.Tuesday =
            SiteInfo.Tuesday.invoke(reader)
}
