/*
 * Exposes SiteInfo.Wednesday.invoke as a function object, usable wherever a reader callback is
 * expected.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object WednesdayReader: Function1<ResponseReader, SiteInfo.Wednesday> {
    override fun invoke(reader: ResponseReader): SiteInfo.Wednesday =
            SiteInfo.Wednesday.invoke(reader)
}
