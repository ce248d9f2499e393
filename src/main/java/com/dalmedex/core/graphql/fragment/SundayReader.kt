/*
 * Exposes SiteInfo.Sunday.invoke as a function object, usable wherever a reader callback is
 * expected.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SundayReader: Function1<ResponseReader, SiteInfo.Sunday> {
    override fun invoke(reader: ResponseReader): SiteInfo.Sunday = SiteInfo.Sunday.invoke(reader)
}
