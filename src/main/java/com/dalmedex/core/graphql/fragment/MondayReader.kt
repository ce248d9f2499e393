/*
 * Exposes SiteInfo.Monday.invoke as a function object, usable wherever a reader callback is
 * expected.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object MondayReader: Function1<ResponseReader, SiteInfo.Monday> {
    override fun invoke(reader: ResponseReader): SiteInfo.Monday = SiteInfo.Monday.invoke(reader)
}
