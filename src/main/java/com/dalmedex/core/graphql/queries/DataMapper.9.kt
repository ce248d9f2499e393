package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Maps the root of the GetUserLeaseQuery response; every top-level field is read by Data.invoke.
 */
class DataMapper : ResponseFieldMapper<GetUserLeaseQuery.Data> {
    override fun map(responseReader: ResponseReader): GetUserLeaseQuery.Data {
        return GetUserLeaseQuery.Data.invoke(responseReader)
    }
}
