package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Maps Data by delegating wholly to Data.invoke and carries no state.
 */
class DataMapper : ResponseFieldMapper<GetParkingSessionQuery.Data> {
    override fun map(responseReader: ResponseReader): GetParkingSessionQuery.Data =
        GetParkingSessionQuery.Data.invoke(responseReader)
}
