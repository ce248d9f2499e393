/*
 * Apollo field mapper that yields a nullable Group, with all parsing left to the Group companion
 * invoke called on the given reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GroupMapper : ResponseFieldMapper<GetEventByIdAndSiteIdQuery.Group?> {
    override fun map(responseReader: ResponseReader): GetEventByIdAndSiteIdQuery.Group? =
        GetEventByIdAndSiteIdQuery.Group.invoke(responseReader)
}
