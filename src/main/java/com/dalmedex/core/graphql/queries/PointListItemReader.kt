/*
 * Reads one Point from a list element: the list item reader opens that element as an object, and
 * PointReader then parses its fields.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery.Point

internal object PointListItemReader : Function1<ResponseReader.ListItemReader, Point> {

    override operator fun invoke(reader: ResponseReader.ListItemReader): Point {
        return reader.readObject(PointReader)
    }

}
