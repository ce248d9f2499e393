/*
 * Adapts SiteInfo.Rate.invoke to Apollo's ResponseFieldMapper, so each map call parses one rate
 * from the reader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RateMapper : ResponseFieldMapper<SiteInfo.Rate> {
    override fun map(responseReader: ResponseReader): SiteInfo.Rate =
            SiteInfo.Rate.invoke(responseReader)
}
