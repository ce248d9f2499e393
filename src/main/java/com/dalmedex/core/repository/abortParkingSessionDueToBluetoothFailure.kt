/*
 * Sends the Bluetooth-failure abort mutation through GraphQL.client and suspends until the
 * server's Response arrives.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.AbortParkingSessionDueToBluetoothFailureMutation

/**
 * The hash is wrapped with Input.optional, and any GraphQL errors in the Response are left for
 * callers to check.
 */
suspend fun abortParkingSessionDueToBluetoothFailureRequest(abortParkingSessionHash: String): Response<AbortParkingSessionDueToBluetoothFailureMutation.Data> =
        GraphQL.client.mutate(
                AbortParkingSessionDueToBluetoothFailureMutation(Input.optional(abortParkingSessionHash))
        ).await()
