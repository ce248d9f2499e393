/*
 * Writes each Point of a nullable list as an object through its marshaller; a null list writes
 * nothing and null elements pass a null marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter

object PointListWriter :
    (List<GetZonesNearCoordinatesQuery.Point?>?, ResponseWriter.ListItemWriter) -> Unit {
    override fun invoke(`value`: List<GetZonesNearCoordinatesQuery.Point?>?, listItemWriter: ResponseWriter.ListItemWriter) {
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
}
