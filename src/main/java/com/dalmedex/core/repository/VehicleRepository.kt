/*
 * Wraps a fixed set of vehicle GraphQL queries and mutations in suspend functions that return
 * typed Apollo responses. Each function builds its operation, sends it through the shared
 * GraphQL.client on the IO dispatcher, awaits the result and returns it after passing it through
 * withAuth. The object holds no state of its own, so its functions can be called in any order.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.CreateVehicleMutation
import com.dalmedex.core.graphql.mutations.DeleteVehicleMutation
import com.dalmedex.core.graphql.mutations.UpdateVehicleMutation
import com.dalmedex.core.graphql.queries.GetVehicleQuery
import com.dalmedex.core.graphql.queries.GetVehicleRegistrationQuery
import com.dalmedex.core.graphql.queries.GetVehiclesForUserQuery
import com.dalmedex.core.graphql.type.NumberplateInput
import com.dalmedex.core.graphql.type.VehicleInput
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Being a Kotlin object, every caller shares this single instance, and no function here keeps a
 * value between calls.
 */
object VehicleRepository {

    /**
     * Every argument defaults to null, so a caller names only the fields it knows, and the four
     * plate-related arguments are grouped into one NumberplateInput nested under the vehicle
     * input.
     */
    suspend fun createVehicle(
        numberplate: String? = null,
        countryCode: String? = null,
        stateCode: String? = null,
        anprEnabled: Boolean? = null,
        vehicleType: String? = null,
        vehicleNickname: String? = null,
        isPrimaryVehicle: Boolean? = null
    ): Response<CreateVehicleMutation.Data> {
        // withContext runs the network call on Dispatchers.IO, and await suspends until Apollo
        // delivers a response; failures from await are not caught here, so they reach the caller.
        val response = withContext(Dispatchers.IO) {
            // The NumberplateInput is built even when every plate argument is null, so for example
            // createVehicle(vehicleNickname = "Van") still sends a plate object whose four fields
            // each wrap null.
            GraphQL.client.mutate(
                CreateVehicleMutation(
                    vehicle = VehicleInput(
                        vehicleType = Input.optional(vehicleType),
                        isPrimaryVehicle = Input.optional(isPrimaryVehicle),
                        vehicleNickname = Input.optional(vehicleNickname),
                        numberplate = Input.optional(
                            NumberplateInput(
                                numberplate = Input.optional(numberplate),
                                countryCode = Input.optional(countryCode),
                                stateCode = Input.optional(stateCode),
                                aNPREnabled = Input.optional(anprEnabled)
                            )
                        )
                    )
                )
            ).await()
        }
        // Callers receive whatever withAuth returns, so any handling placed there applies to every
        // function in this object alike.
        return response.withAuth()
    }

    /**
     * No user is passed in, so which user's vehicles come back is decided by the query and client,
     * not by this call.
     */
    suspend fun getVehiclesForUser(): Response<GetVehiclesForUserQuery.Data> {
        val response = withContext(Dispatchers.IO) {
            GraphQL.client.query(
                GetVehiclesForUserQuery()
            ).await()
        }
        return response.withAuth()
    }

    suspend fun getVehicle(
        vehicleId: String
    ): Response<GetVehicleQuery.Data> {
        val response = withContext(Dispatchers.IO) {
            GraphQL.client.query(
                GetVehicleQuery(
                    vehicleId = vehicleId
                )
            ).await()
        }
        return response.withAuth()
    }

    /**
     * Builds the same input shape as createVehicle plus the target vehicleId, and arguments left
     * at their null default are still wrapped with Input.optional and sent rather than omitted.
     */
    suspend fun updateVehicle(
        vehicleId: String,
        numberplate: String? = null,
        countryCode: String? = null,
        stateCode: String? = null,
        anprEnabled: Boolean? = null,
        vehicleType: String? = null,
        vehicleNickname: String? = null,
        isPrimaryVehicle: Boolean? = null
    ): Response<UpdateVehicleMutation.Data> {
        val response = withContext(Dispatchers.IO) {
            GraphQL.client.mutate(
                UpdateVehicleMutation(
                    vehicleId = vehicleId,
                    vehicle = VehicleInput(
                        vehicleType = Input.optional(vehicleType),
                        vehicleNickname = Input.optional(vehicleNickname),
                        isPrimaryVehicle = Input.optional(isPrimaryVehicle),
                        numberplate = Input.optional(
                            NumberplateInput(
                                numberplate = Input.optional(numberplate),
                                countryCode = Input.optional(countryCode),
                                stateCode = Input.optional(stateCode),
                                aNPREnabled = Input.optional(anprEnabled)
                            )
                        )
                    )
                )
            ).await()
        }
        return response.withAuth()
    }

    /**
     * The id is forwarded unchanged, with no check here that it is non-empty.
     */
    suspend fun deleteVehicle(
        vehicleId: String
    ): Response<DeleteVehicleMutation.Data> {
        val response = withContext(Dispatchers.IO) {
            GraphQL.client.mutate(
                DeleteVehicleMutation(
                    vehicleId = vehicleId
                )
            ).await()
        }
        return response.withAuth()
    }

    /**
     * The lookup uses the numberplate alone, without the country or state codes that the create
     * and update inputs carry.
     */
    suspend fun getVehicleRegistration(numberplate: String): Response<GetVehicleRegistrationQuery.Data> {
        val response = withContext(Dispatchers.IO) {
            GraphQL.client.query(
                GetVehicleRegistrationQuery(
                    numberplate = numberplate
                )
            ).await()
        }
        return response.withAuth()
    }

}
