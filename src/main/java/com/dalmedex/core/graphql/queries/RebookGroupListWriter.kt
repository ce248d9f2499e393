/*
 * Writes Group items one by one, in list order, through each item's marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object RebookGroupListWriter : Function2<List<GetUserLeasesForQuickRebookQuery.Group?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(value: List<GetUserLeasesForQuickRebookQuery.Group?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
        // A null list writes nothing, while a null element still reaches writeObject as a null
        // marshaller.
        value?.forEach { listItem -> listItemWriter.writeObject(listItem?.marshaller()) } }
}
