/*
 * Writes the wrapped query's two variables, eventId then siteId, into Apollo's InputFieldWriter,
 * both as CustomType.ID values; nothing else is written.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.dalmedex.core.graphql.type.CustomType

class GetCurrentRatesForEventIdAndSiteIdVariablesMarshaller(
    private val query: GetCurrentRatesForEventIdAndSiteIdQuery,
) : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
        writer.writeCustom("eventId", CustomType.ID, query.eventId)
        writer.writeCustom("siteId", CustomType.ID, query.siteId)
    }
}
