/*
 * Sends GetEnforceableItemsQuery through the shared GraphQL client on the IO dispatcher with
 * optional siteId, pageSize, after and plate arguments, then returns the response after passing it
 * through withAuth.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetEnforceableItemsQuery
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object EnforcementRepository {
    suspend fun getEnforceableItems(siteId: Int? = null, pageSize: Int? = null, after: String? = null, plate: String? = null): Response<GetEnforceableItemsQuery.Data> {
        val response = withContext(Dispatchers.IO) {
            // Input.optional leaves a null argument out of the query variables rather than sending
            // it as null.
            GraphQL.client.query(GetEnforceableItemsQuery(Input.optional(siteId), Input.optional(pageSize), Input.optional(after), Input.optional(plate))).await()
        }

        return withAuth(response)
    }
}
