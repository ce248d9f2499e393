/*
 * Sends a beacon validation request to the GraphQL backend as a mutation on the IO dispatcher,
 * suspending the caller until the response arrives and returning it.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.ValidateValidationBeaconMutation
import com.dalmedex.core.graphql.type.ValidationType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BeaconRepository {
    suspend fun validateValidationBeacon(beaconDeviceId: String, validationType: ValidationType? = null) =
            withContext(Dispatchers.IO) {
                // The validation type is optional; its raw value, or null, is wrapped with
                // Input.optional.
                GraphQL.client.mutate(ValidateValidationBeaconMutation(beaconDeviceId, Input.optional(validationType?.rawValue))).await()
            }
}
