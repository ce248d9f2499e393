/*
 * Fetches a rates preview for a site and duration through the shared GraphQL client on the IO
 * dispatcher, then passes the response through withAuth before returning it.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RateRepository {

    suspend fun getRatesPreview(
        siteId: Int,
        duration: Int
    ): Response<GetRatesPreviewQuery.Data> {
        val response = withContext(Dispatchers.IO) {
            val query = GetRatesPreviewQuery(siteId, duration)

            GraphQL.client.query(query).await()
        }

        // withAuth runs after the IO block has finished, back on the caller's dispatcher.
        return response.withAuth()
    }
}
