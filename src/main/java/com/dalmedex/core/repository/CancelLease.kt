/*
 * Runs the lease-cancel mutation on the IO dispatcher and returns Apollo's response; the lease id
 * is a required argument, and preview is an explicitly supplied optional one.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.CancelLeaseMutation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Cancels the given user lease. */
internal suspend fun cancelLease(userLeaseId: Int, preview: Boolean): Response<CancelLeaseMutation.Data> =
    withContext(Dispatchers.IO) {
        GraphQL.client.mutate(CancelLeaseMutation(userLeaseId, Input.optional(preview))).await()
    }
