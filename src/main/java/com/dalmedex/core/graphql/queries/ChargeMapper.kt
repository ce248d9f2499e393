/*
 * Adapts Charge to Apollo's ResponseFieldMapper, so a map call becomes a direct call of the Charge
 * companion invoke with the same reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ChargeMapper : ResponseFieldMapper<GetParkingSessionQuery.Charge> {
    override fun map(responseReader: ResponseReader): GetParkingSessionQuery.Charge =
        GetParkingSessionQuery.Charge.invoke(responseReader)
}
