/*
 * Exposes SiteInfo.Friday.invoke as a function object, usable wherever a reader callback is
 * expected.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object FridayReader: Function1<ResponseReader, SiteInfo.Friday> {
    override fun invoke(reader: ResponseReader): SiteInfo.Friday = SiteInfo.Friday.invoke(reader)
}
