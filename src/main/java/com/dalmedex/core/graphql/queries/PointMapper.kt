/*
 * Exposes Point parsing through Apollo's ResponseFieldMapper interface: map passes the reader
 * unchanged to Point.invoke and holds no state.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery.Point

class PointMapper : ResponseFieldMapper<Point> {
    
    override fun map(responseReader: ResponseReader): Point = Point.invoke(responseReader)

}
