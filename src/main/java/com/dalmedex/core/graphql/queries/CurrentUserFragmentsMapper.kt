/*
 * Exposes Fragments parsing through Apollo's ResponseFieldMapper interface: map passes the reader
 * unchanged to Fragments.invoke, and instances keep no state between calls.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery.GetCurrentUser.Fragments

class CurrentUserFragmentsMapper : ResponseFieldMapper<Fragments> {
    
    override fun map(responseReader: ResponseReader): Fragments = Fragments.invoke(responseReader)

}
