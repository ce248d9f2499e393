/*
 * Serializes a nullable list of Groups, giving each element's marshaller to the list item writer.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object GroupsWriter : Function2<List<GetEventByIdAndSiteIdQuery.Group?>?, ResponseWriter.ListItemWriter,
    Unit> {
    override fun invoke(
        value: List<GetEventByIdAndSiteIdQuery.Group?>?,
        listItemWriter: ResponseWriter.ListItemWriter
    ) {
        // A null list writes nothing, and a null element passes null to writeObject.
        value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) } }
}
