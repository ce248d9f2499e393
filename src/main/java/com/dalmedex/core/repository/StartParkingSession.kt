/*
 * Starts a parking session by wrapping eleven arguments into one mutation and suspending until the
 * server replies.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.StartParkingSessionMutation

/**
 * siteId and honestyMode are non-null, so they are always sent; any other argument that is null
 * becomes an absent input and is left out of the request rather than sent as null.
 */
suspend fun startParkingSessionRequest(autoExpiry: Int?, numberplate: String?, siteId: Int, zoneId: Int?, nodeId: Int?, accessCode: String?,
                                 entryTimestamp: Int?, honestyMode: Boolean, misreadPlate: String?, numberplateId: Int?, vesselId: Int?): Response<StartParkingSessionMutation.Data> {
    // await throws if the network call fails, while GraphQL errors are returned inside the
    // Response.
    return GraphQL.client.mutate(
        StartParkingSessionMutation(
            autoExpiry = Input.optional(autoExpiry),
            numberplate = Input.optional(numberplate),
            siteId = Input.optional(siteId),
            zoneId = Input.optional(zoneId),
            nodeId = Input.optional(nodeId),
            accessCode = Input.optional(accessCode),
            entryTimestamp = Input.optional(entryTimestamp),
            honestyMode = Input.optional(honestyMode),
            misreadPlate = Input.optional(misreadPlate),
            numberplateId = Input.optional(numberplateId),
            vesselId = Input.optional(vesselId)
        )
    ).await()
}
