/*
 * Implements Apollo's ResponseFieldMapper for Fees by passing the response reader unchanged to the
 * Fees companion invoke factory.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class FeesMapper : ResponseFieldMapper<GetParkingSessionQuery.Fees> {
    override fun map(responseReader: ResponseReader): GetParkingSessionQuery.Fees =
        GetParkingSessionQuery.Fees.invoke(responseReader)
}
