/*
 * Serialises a list of charged rates into an Apollo list writer, writing one object per element in
 * the list's order through its marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object FeesChargedRatesWriter :
    Function2<List<GetParkingSessionQuery.ChargedRate?>?, ResponseWriter.ListItemWriter, Unit> {
    override operator fun invoke(
        list: List<GetParkingSessionQuery.ChargedRate?>?,
        listItemWriter: ResponseWriter.ListItemWriter
    ) {
        // A null list produces no items, and a null element passes a null marshaller to
        // writeObject.
        list?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
    }
}
