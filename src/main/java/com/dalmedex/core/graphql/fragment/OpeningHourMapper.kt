/*
 * Adapts SiteInfo.OpeningHour.invoke to Apollo's ResponseFieldMapper interface, so each map call
 * parses one opening-hour object from the reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class OpeningHourMapper : ResponseFieldMapper<SiteInfo.OpeningHour> {
    override fun map(responseReader: ResponseReader): SiteInfo.OpeningHour =
            SiteInfo.OpeningHour.invoke(responseReader)
}
