/*
 * Serializes a list of Point values into a response list, writing one object per element through
 * each Point's own marshaller.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseWriter
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery.Point

internal object ZonesNearCoordinateListWriter : Function2<@JvmSuppressWildcards List<Point?>?, @JvmSuppressWildcards ResponseWriter.ListItemWriter, Unit> {

    override operator fun invoke(list: List<Point?>?, listItemWriter: ResponseWriter.ListItemWriter) {
        // A null list writes no items, while a null element is still passed on to writeObject as a
        // null marshaller instead of being skipped.
        list?.forEach { listItem -> listItemWriter.writeObject(listItem?.marshaller()) }
    }

}
