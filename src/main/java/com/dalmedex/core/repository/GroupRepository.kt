/*
 * Sends GetAssignedAccessGroupIDsQuery through the shared GraphQL client on the IO dispatcher,
 * then returns the response after passing it through withAuth.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetAssignedAccessGroupIDsQuery
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GroupRepository {
    suspend fun getAssignedAccessGroupIDs(): Response<GetAssignedAccessGroupIDsQuery.Data> {
        val response = withContext(Dispatchers.IO) {
            GraphQL.client.query(GetAssignedAccessGroupIDsQuery()).await()
        }

        return withAuth(response)
    }
}
