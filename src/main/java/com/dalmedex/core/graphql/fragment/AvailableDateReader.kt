/*
 * Wraps SiteInfo.AvailableDate.invoke as a function object that AvailableDatesItemReader passes to
 * readObject for each list element.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AvailableDateReader: Function1<ResponseReader, SiteInfo.AvailableDate> {
    override fun invoke(reader: ResponseReader): SiteInfo.AvailableDate =
            SiteInfo.AvailableDate.invoke(reader)
}
