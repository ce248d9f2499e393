/*
 * Lets Apollo build the top-level GetParkingSession result through ResponseFieldMapper, forwarding
 * the reader unchanged to that type's companion invoke factory.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetParkingSessionMapper : ResponseFieldMapper<GetParkingSessionQuery.GetParkingSession> {
    override fun map(responseReader: ResponseReader): GetParkingSessionQuery.GetParkingSession =
        GetParkingSessionQuery.GetParkingSession.invoke(responseReader)
}
