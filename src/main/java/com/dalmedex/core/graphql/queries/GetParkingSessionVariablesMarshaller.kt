/*
 * Writes the query's single variable, parkingSessionId, as an Int under the key "parkingSessionId"
 * when Apollo marshals the request inputs.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class GetParkingSessionVariablesMarshaller(
  private val query: GetParkingSessionQuery
) : InputFieldMarshaller {
  override fun marshal(writer: InputFieldWriter) {
    writer.writeInt("parkingSessionId", query.parkingSessionId)
  }
}
