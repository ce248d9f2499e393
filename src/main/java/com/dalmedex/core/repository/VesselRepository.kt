/*
 * Exposes vessel create, update, delete and fetch operations as suspend functions on a stateless
 * singleton. Each function builds a generated Apollo operation, runs it through the shared
 * GraphQL.client on Dispatchers.IO, awaits the response, and returns the result of passing that
 * response to withAuth. No state is kept between calls, so the functions can be called in any
 * order.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.CreateVesselMutation
import com.dalmedex.core.graphql.mutations.DeleteVesselMutation
import com.dalmedex.core.graphql.mutations.UpdateVesselMutation
import com.dalmedex.core.graphql.queries.GetVesselForUserByIDQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.graphql.type.VesselInput
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VesselRepository {
    suspend fun createVessel(
        name: String,
        beam: Double? = null,
        length: Double? = null,
        draft: Double? = null,
        ton: Double? = null
    ): Response<CreateVesselMutation.Data> {
        // withContext moves the network call onto the IO dispatcher and suspends the caller until
        // await yields the Response, so callers on the main thread are not blocked.
        val response = withContext(Dispatchers.IO) {
            val responseWrapper = CreateVesselMutation(

                vessel = VesselInput(
                    name = name,
                    beam = Input.optional(beam),
                    length = Input.optional(length),
                    draft = Input.optional(draft),
                    ton = Input.optional(ton)
                )
            )
            GraphQL.client.mutate(responseWrapper).await()
        }

        // The caller receives whatever withAuth returns for this response, the same final step as
        // every other function here.
        return withAuth(response)
    }

    /**
     * Uses the same VesselInput shape as createVessel, plus vesselId to pick the vessel being
     * changed; name is required on every update.
     */
    suspend fun updateVessel(
        vesselId: Int,
        name: String,
        beam: Double? = null,
        length: Double? = null,
        draft: Double? = null,
        ton: Double? = null
    ): Response<UpdateVesselMutation.Data> {
        val response = withContext(Dispatchers.IO) {
            val responseWrapper = UpdateVesselMutation(

                vessel = VesselInput(
                    vesselId = Input.optional(vesselId),
                    name = name,
                    beam = Input.optional(beam),
                    length = Input.optional(length),
                    draft = Input.optional(draft),
                    ton = Input.optional(ton)
                )
            )
            GraphQL.client.mutate(responseWrapper).await()
        }

        return withAuth(response)
    }

    /**
     * Sends only the id, with no VesselInput, so the caller needs just the vessel's id to remove
     * it.
     */
    suspend fun deleteVessel(vesselId: Int): Response<DeleteVesselMutation.Data> {
        val response = withContext(Dispatchers.IO) {
            val responseWrapper = DeleteVesselMutation(id = vesselId)
            GraphQL.client.mutate(responseWrapper).await()
        }

        return withAuth(response)
    }

    /**
     * Uses query rather than mutate and takes no arguments, so the vessels returned are chosen by
     * the operation itself.
     */
    suspend fun getVesselsForUser(): Response<GetVesselsForUserQuery.Data> {
        val response = withContext(Dispatchers.IO) {
            val responseWrapper = GetVesselsForUserQuery()
            GraphQL.client.query(responseWrapper).await()
        }

        return withAuth(response)
    }

    suspend fun getVesselForUserById(vesselId: Int): Response<GetVesselForUserByIDQuery.Data> {
        val response = withContext(Dispatchers.IO) {
            val responseWrapper = GetVesselForUserByIDQuery(vesselId = vesselId)
            GraphQL.client.query(responseWrapper).await()
        }

        return withAuth(response)
    }
}
