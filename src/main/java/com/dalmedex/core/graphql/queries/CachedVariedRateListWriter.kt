/*
 * Writes cached varied-rate entries into a response list, in order, as objects built by each
 * entry's marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object CachedVariedRateListWriter :
    (List<GetCurrentRatesForEventIdAndSiteIdQuery.CachedVariedRate?>?, ListItemWriter) -> Unit {
    override fun invoke(
        list: List<GetCurrentRatesForEventIdAndSiteIdQuery.CachedVariedRate?>?,
        listItemWriter: ListItemWriter,
    ) {
        // A null entry hands writeObject a null marshaller rather than being skipped, and a null
        // list writes nothing.
        list?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
    }
}
