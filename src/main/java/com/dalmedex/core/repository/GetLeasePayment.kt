/*
 * Fetches one lease payment by id with a query run on the IO dispatcher and returns Apollo's
 * response, with any GraphQL errors carried inside it.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetLeasePaymentQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Lease payment details. */
internal suspend fun getLeasePayment(leasePaymentId: Int): Response<GetLeasePaymentQuery.Data> =
    withContext(Dispatchers.IO) {
        GraphQL.client.query(
            GetLeasePaymentQuery(leasePaymentId)
        ).await()
    }
