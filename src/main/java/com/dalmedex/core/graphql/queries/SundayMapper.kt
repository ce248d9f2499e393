/*
 * Field mapper for the nullable Sunday model, whose map method simply calls the Sunday companion
 * invoke with the reader it receives.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SundayMapper : ResponseFieldMapper<GetEventByIdAndSiteIdQuery.Sunday?> {
    override fun map(responseReader: ResponseReader): GetEventByIdAndSiteIdQuery.Sunday? =
        GetEventByIdAndSiteIdQuery.Sunday.invoke(responseReader)
}
