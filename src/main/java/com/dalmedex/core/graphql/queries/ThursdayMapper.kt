/*
 * Implements Apollo's ResponseFieldMapper for Thursday and returns whatever the Thursday companion
 * invoke builds from the given reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ThursdayMapper : ResponseFieldMapper<GetEventByIdAndSiteIdQuery.Thursday?> {
    override fun map(responseReader: ResponseReader): GetEventByIdAndSiteIdQuery.Thursday? =
        GetEventByIdAndSiteIdQuery.Thursday.invoke(responseReader)
}
