/*
 * Builds the query's Friday object from a ResponseReader via Friday.invoke, declared as a
 * ResponseFieldMapper with a nullable result.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetEventByIdAndSiteIdFridayMapper : ResponseFieldMapper<GetEventByIdAndSiteIdQuery.Friday?> {
    override fun map(responseReader: ResponseReader): GetEventByIdAndSiteIdQuery.Friday? =
        GetEventByIdAndSiteIdQuery.Friday.invoke(responseReader)
}
