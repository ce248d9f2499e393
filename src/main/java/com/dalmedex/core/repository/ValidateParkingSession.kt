/*
 * Sends the parking session validation mutation for a beacon device and position. The network call
 * runs on the IO dispatcher, and the Apollo response is returned unchanged.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.ValidatedParkingSessionMutation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Validate Parking Session
// --------------------------------------------------

// Validates a session.
internal suspend fun validateParkingSessionRequest(
    beaconDeviceId: String,
    latitude: Double,
    longitude: Double,
): Response<ValidatedParkingSessionMutation.Data> {
    val response = withContext(Dispatchers.IO) {
        // The beacon device id is a required argument, while latitude and longitude are wrapped as
        // optional inputs; await throws if the call fails.
        GraphQL.client.mutate(
            ValidatedParkingSessionMutation(
                beaconDeviceId,
                Input.optional(latitude),
                Input.optional(longitude)
            )
        ).await()
    }

    return response
}
