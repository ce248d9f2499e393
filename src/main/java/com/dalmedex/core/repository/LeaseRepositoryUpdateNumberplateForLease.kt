/*
 * Assigns a numberplate to a user lease by sending both ids in a GraphQL mutation and suspending
 * until the response arrives.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.UpdateNumberplateForLeaseMutation

suspend fun updateNumberplateForLease(
    userLeaseId: Int,
    numberplateId: Int
): Response<UpdateNumberplateForLeaseMutation.Data> {
    val mutation = UpdateNumberplateForLeaseMutation(userLeaseId, numberplateId)
    return GraphQL.client.mutate(mutation).await()
}
