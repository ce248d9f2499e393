/*
 * Writes the query's coordinates into Apollo's InputFieldWriter as two doubles, latitude first and
 * then longitude, both taken from the wrapped query.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class GetZonesNearCoordinatesVariablesMarshaller(private val query: GetZonesNearCoordinatesQuery) : InputFieldMarshaller {
    override fun marshal(writer: InputFieldWriter) {
        writer.writeDouble("latitude", query.latitude)
        writer.writeDouble("longitude", query.longitude)
    }
}
