/*
 * Writes a list of GetUserLeasesForQuickRebook items by giving each item's own marshaller to the
 * list item writer, in list order.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object DataRebookListWriter : Function2<List<GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(value: List<GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
        // A null list writes nothing, and a null element is passed on as a null marshaller rather
        // than skipped.
        value?.forEach { listItem -> listItemWriter.writeObject(listItem?.marshaller()) } }
}
