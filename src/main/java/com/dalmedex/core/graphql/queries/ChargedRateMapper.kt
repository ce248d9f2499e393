/*
 * Implements ResponseFieldMapper for ChargedRate, so Apollo's map call passes the response reader
 * unchanged to that type's companion invoke.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ChargedRateMapper : ResponseFieldMapper<GetParkingSessionQuery.ChargedRate> {
    override fun map(responseReader: ResponseReader): GetParkingSessionQuery.ChargedRate =
        GetParkingSessionQuery.ChargedRate.invoke(responseReader)
}
