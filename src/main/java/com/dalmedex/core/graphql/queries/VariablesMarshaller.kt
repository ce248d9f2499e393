/*
 * Writes the query's variables for the request: latitude and longitude are read from the held
 * GetAppLoadDataQuery and written as doubles.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class VariablesMarshaller(private val query: GetAppLoadDataQuery) : InputFieldMarshaller {
    
    override fun marshal(writer: InputFieldWriter) {
        writer.writeDouble("latitude", query.latitude)
        writer.writeDouble("longitude", query.longitude)
    }

}
