/*
 * Writes each available-date entry into a response list as an object produced by that entry's own
 * marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object AvailableDateListWriter :
    (List<GetCurrentRatesForEventIdAndSiteIdQuery.AvailableDate>?, ListItemWriter) -> Unit {
    override fun invoke(
        list: List<GetCurrentRatesForEventIdAndSiteIdQuery.AvailableDate>?,
        listItemWriter: ListItemWriter,
    ) {
        // A null list writes no items at all, and entries are non-null by type.
        list?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
    }
}
