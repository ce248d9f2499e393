/*
 * Apollo field mapper that builds the nullable GetEventByIdAndSiteId model by passing the whole
 * ResponseReader to that type's companion invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetEventByIdAndSiteIdMapper : ResponseFieldMapper<GetEventByIdAndSiteIdQuery.GetEventByIdAndSiteId?> {
    override fun map(responseReader: ResponseReader): GetEventByIdAndSiteIdQuery.GetEventByIdAndSiteId? =
        GetEventByIdAndSiteIdQuery.GetEventByIdAndSiteId.invoke(responseReader)
}
