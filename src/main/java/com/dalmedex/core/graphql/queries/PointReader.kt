/*
 * Wraps Point.invoke as a stateless Function1 object, so PointListItemReader and similar callers
 * can pass it to readObject.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery.Point

internal object PointReader : Function1<ResponseReader, Point> {

    override operator fun invoke(reader: ResponseReader): Point {
        return Point.invoke(reader)
    }

}
