/*
 * Writes a list of charges into an Apollo list writer, one object per element in order, delegating
 * each element's fields to its marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object FeesChargesWriter :
    Function2<List<GetParkingSessionQuery.Charge?>?, ResponseWriter.ListItemWriter, Unit> {
    override operator fun invoke(
        list: List<GetParkingSessionQuery.Charge?>?,
        listItemWriter: ResponseWriter.ListItemWriter
    ) {
        // A null list writes nothing, and a null element passes a null marshaller.
        list?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
    }
}
