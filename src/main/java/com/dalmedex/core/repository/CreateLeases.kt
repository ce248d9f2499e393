/*
 * Sends one mutation that creates several leases for a numberplate from a list of allocations. It
 * runs on the IO dispatcher and returns Apollo's raw response.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.CreateLeasesMutation
import com.dalmedex.core.graphql.type.UserLeaseAllocationInput
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Create multiple leases in one call.
 * Mutation args (in that order): siteId, leaseParkId, leaseRateId, numberplate,
 * allocations, preview, paymentOptionId.
 */
internal suspend fun createLeases(
    numberplate: String,
    allocations: List<UserLeaseAllocationInput>,
    paymentOptionId: Int?,
    preview: Boolean,
    siteId: Int,
    leaseParkId: Int,
    leaseRateId: Int,
): Response<CreateLeasesMutation.Data> =
    withContext(Dispatchers.IO) {
        // The parameters arrive in a different order from the mutation's positional arguments, so
        // this call reorders them; an empty allocations list is still sent as a supplied value.
        GraphQL.client.mutate(
            CreateLeasesMutation(
                siteId,
                leaseParkId,
                leaseRateId,
                Input.optional(numberplate),
                Input.optional(allocations),
                Input.optional(preview),
                Input.optional(paymentOptionId),
            )
        ).await()
    }
