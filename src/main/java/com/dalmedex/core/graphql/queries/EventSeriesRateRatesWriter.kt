/*
 * Serializes a nullable list of cached varied rates into an Apollo list item writer, one object
 * per element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object EventSeriesRateRatesWriter :
    Function2<List<GetEventByIdAndSiteIdQuery.CachedVariedRate?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(
        value: List<GetEventByIdAndSiteIdQuery.CachedVariedRate?>?,
        listItemWriter: ResponseWriter.ListItemWriter
    ) {
        // A null list writes nothing, and a null element passes null to writeObject.
        value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) } }
}
