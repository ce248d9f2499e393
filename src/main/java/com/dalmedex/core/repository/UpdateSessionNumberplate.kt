/*
 * Sends the numberplate update mutation with a plate string and a plate id, and awaits the reply.
 */
package com.dalmedex.core.repository

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.mutations.UpdateSessionNumberplateMutation

suspend fun updateSessionNumberplateRequest(numberplate: String?, numberplateId: Int?): Response<UpdateSessionNumberplateMutation.Data> {
    // Either argument may be null; a null one becomes an absent input, so that field is omitted
    // rather than sent as null.
    val call = GraphQL.client.mutate(UpdateSessionNumberplateMutation(numberplate=Input.optional(numberplate),numberplateId=Input.optional(numberplateId)))
    return call.await()
}
