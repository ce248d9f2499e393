/*
 * Writes a list of applied validations into an Apollo list writer, one object per element in list
 * order, using each element's own marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object FeesAppliedValidationsWriter :
    Function2<List<GetParkingSessionQuery.AppliedValidation?>?, ResponseWriter.ListItemWriter, Unit> {
    override operator fun invoke(
        list: List<GetParkingSessionQuery.AppliedValidation?>?,
        listItemWriter: ResponseWriter.ListItemWriter
    ) {
        // A null list writes no items, while a null element passes a null marshaller to
        // writeObject.
        list?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
    }
}
