/*
 * Reads one list item as a nested object and builds a GetZonesNearCoordinatesQuery.Point from that
 * item's object reader, the reverse of PointListWriter.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

object PointsReader :
    (ResponseReader.ListItemReader) -> GetZonesNearCoordinatesQuery.Point {
    override fun invoke(reader: ResponseReader.ListItemReader): GetZonesNearCoordinatesQuery.Point {
        return reader.readObject { objectReader -> GetZonesNearCoordinatesQuery.Point(objectReader) }
    }
}
