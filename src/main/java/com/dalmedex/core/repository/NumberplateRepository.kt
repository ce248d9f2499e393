/*
 * Wraps each numberplate GraphQL operation (create, list, delete, enable or disable ANPR, look up
 * by text, and entry and exit plate searches) as a suspend function on one shared object with no
 * state of its own. Every function follows the same path: it builds the operation, sends it
 * through GraphQL.client on the IO dispatcher, awaits the response, and then passes that finished
 * Response to withAuth. Callers must invoke these functions from a coroutine.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.CreateNumberplateMutation
import com.dalmedex.core.graphql.mutations.DeleteNumberplateMutation
import com.dalmedex.core.graphql.mutations.DisableANPRMutation
import com.dalmedex.core.graphql.mutations.EnableANPRMutation
import com.dalmedex.core.graphql.queries.GetNumberplateFromTextQuery
import com.dalmedex.core.graphql.queries.GetNumberplatesQuery
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.graphql.type.MatchType
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NumberplateRepository {
    /**
     * withContext is an argument to withAuth, so it is evaluated before withAuth is called: the
     * mutation runs to completion first, and withAuth only ever receives a finished Response. If
     * await throws, the exception propagates out and withAuth is never reached. All four values,
     * including the nullable stateCode, are wrapped with Input.optional.
     */
    suspend fun createNumberplate(numberplate: String, countryCode:String, stateCode: String?, enableANPR: Boolean): Response<CreateNumberplateMutation.Data> =
        withAuth(
            withContext(Dispatchers.IO) {
                GraphQL.client.mutate(
                    CreateNumberplateMutation(
                        Input.optional(numberplate),
                        Input.optional(countryCode),
                        Input.optional(stateCode),
                        Input.optional(enableANPR)
                    )
                ).await()
            }
        )

    /**
     * Sends the list query with no variables at all.
     */
    suspend fun getNumberplates(): Response<GetNumberplatesQuery.Data> =
        withAuth(
            withContext(Dispatchers.IO) {
                GraphQL.client.query(
                    GetNumberplatesQuery()
                )
                    .await()
            }
        )

    /**
     * plate and siteId are passed as plain required variables. Only match is nullable, and only
     * match goes through Input.optional.
     */
    suspend fun searchPlate(plate: String, siteId: Int, match: MatchType?): Response<SearchPlateQuery.Data> =
        withAuth(
            withContext(Dispatchers.IO) {
                GraphQL.client.query(
                    SearchPlateQuery(
                        plate,
                        siteId,
                        Input.optional(match)
                    )
                ).await()
            }
        )

    /**
     * Works the same way as searchPlate, with entryTimestamp added as a required Int variable
     * beside plate and siteId.
     */
    suspend fun searchExitPlate(plate: String, siteId: Int, entryTimestamp: Int, match: MatchType?): Response<SearchExitPlateQuery.Data> =
        withAuth(
            withContext(Dispatchers.IO) {
                GraphQL.client.query(
                    SearchExitPlateQuery(
                        plate,
                        siteId,
                        entryTimestamp,
                        Input.optional(match)
                    )
                ).await()
            }
        )

    /**
     * The Int id cannot be null here, yet it is still wrapped in Input.optional. enableANPR and
     * disableANPR do the same.
     */
    suspend fun deleteNumberplate(numberplateId: Int): Response<DeleteNumberplateMutation.Data> =
        withAuth(
            withContext(Dispatchers.IO) {
                GraphQL.client.mutate(
                    DeleteNumberplateMutation(
                        Input.optional(numberplateId)
                    )
                ).await()
            }
        )

    /**
     * Enabling and disabling each take only the numberplate id. They differ solely in which
     * mutation is sent.
     */
    suspend fun enableANPR(numberplateId: Int): Response<EnableANPRMutation.Data> =
        withAuth(
            withContext(Dispatchers.IO) {
                GraphQL.client.mutate(EnableANPRMutation(Input.optional(numberplateId))).await()
            }
        )

    suspend fun disableANPR(numberplateId: Int): Response<DisableANPRMutation.Data> =
        withAuth(
            withContext(Dispatchers.IO) {
                GraphQL.client.mutate(
                    DisableANPRMutation(
                        Input.optional(numberplateId)
                    )
                )
                    .await()
            }
        )

    /**
     * Finds a plate by its text, which is passed directly as a required variable rather than
     * through Input.optional.
     */
    suspend fun getNumberplate(plate: String): Response<GetNumberplateFromTextQuery.Data> =
        withAuth(
            withContext(Dispatchers.IO) {
                GraphQL.client.query(
                    GetNumberplateFromTextQuery(
                        plate
                    )
                ).await()
            }
        )
}
