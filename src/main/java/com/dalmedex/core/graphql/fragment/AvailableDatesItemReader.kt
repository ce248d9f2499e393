/*
 * Parses one element of an available-dates list as a nested object, handing its fields to
 * AvailableDateReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AvailableDatesItemReader: Function1<ResponseReader.ListItemReader,
    SiteInfo.AvailableDate> {

    override fun invoke(reader: ResponseReader.ListItemReader): SiteInfo.AvailableDate =
            reader.readObject<SiteInfo.AvailableDate>(AvailableDateReader)
}
