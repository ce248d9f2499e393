/*
 * Writes GetEventByIdAndSiteId's variables into Apollo's InputFieldWriter: eventId first, then
 * siteId, each as a CustomType.ID value taken from the wrapped query.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.dalmedex.core.graphql.type.CustomType

class GetEventByIdAndSiteIdVariablesMarshaller(private val query: GetEventByIdAndSiteIdQuery) : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
        writer.writeCustom("eventId", CustomType.ID, query.eventId)
        writer.writeCustom("siteId", CustomType.ID, query.siteId) } }
