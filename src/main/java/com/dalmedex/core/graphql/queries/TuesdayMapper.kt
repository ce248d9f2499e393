/*
 * Apollo field mapper that produces a nullable Tuesday model by passing the reader to the Tuesday
 * companion invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class TuesdayMapper : ResponseFieldMapper<GetEventByIdAndSiteIdQuery.Tuesday?> {
    override fun map(responseReader: ResponseReader): GetEventByIdAndSiteIdQuery.Tuesday? =
        GetEventByIdAndSiteIdQuery.Tuesday.invoke(responseReader)
}
