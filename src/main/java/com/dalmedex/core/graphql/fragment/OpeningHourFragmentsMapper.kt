/*
 * Adapts SiteInfo.OpeningHour.Fragments.invoke to Apollo's ResponseFieldMapper interface, for APIs
 * that take a mapper object rather than a plain function.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class OpeningHourFragmentsMapper : ResponseFieldMapper<SiteInfo.OpeningHour.Fragments> {
    override fun map(responseReader: ResponseReader): SiteInfo.OpeningHour.Fragments =
            SiteInfo.OpeningHour.Fragments.invoke(responseReader)
}
