/*
 * Apollo field mapper for the nullable Monday model, where map hands the ResponseReader straight
 * to the Monday companion invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class MondayMapper : ResponseFieldMapper<GetEventByIdAndSiteIdQuery.Monday?> {
    override fun map(responseReader: ResponseReader): GetEventByIdAndSiteIdQuery.Monday? =
        GetEventByIdAndSiteIdQuery.Monday.invoke(responseReader)
}
