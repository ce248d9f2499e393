/*
 * Queries the leases available at a site between two date-time strings on the IO dispatcher and
 * returns Apollo's response.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetAvailableLeasesQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Available leases at a site for a period. */
internal suspend fun getAvailableLeases(
    siteId: Int,
    startDateTime: String,
    endDateTime: String,
    checkExactDateRange: Boolean?,
): Response<GetAvailableLeasesQuery.Data> =
    withContext(Dispatchers.IO) {
        // checkExactDateRange may be null, but Input.optional still marks it as supplied, so the
        // server receives an explicit null rather than no variable.
        GraphQL.client.query(
            GetAvailableLeasesQuery(
                siteId,
                Input.optional(startDateTime),
                Input.optional(endDateTime),
                Input.optional(checkExactDateRange),
            )
        ).await()
    }
