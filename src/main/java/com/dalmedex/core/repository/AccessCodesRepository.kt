/*
 * Fetches the requested number of access codes through the shared GraphQL client on the IO
 * dispatcher, then passes the response through withAuth before returning it.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetAccessCodesQuery
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AccessCodesRepository {
    suspend fun getAccessCodes(quantity: Int): Response<GetAccessCodesQuery.Data> {
        // withAuth runs after withContext returns, so it runs on the caller's dispatcher rather
        // than IO.
        return withContext(Dispatchers.IO) {
            val query = GetAccessCodesQuery(
                quantity = Input.optional(quantity)
            )
            val call = GraphQL.client.query(query)
            call.await()
        }.withAuth()
    }

}
