/*
 * Exposes the Charge factory as a singleton reader function, used by FeesChargeItemReader for each
 * list element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object FeesChargeReader : Function1<ResponseReader, GetParkingSessionQuery.Charge> {
    override operator fun invoke(reader: ResponseReader): GetParkingSessionQuery.Charge =
        GetParkingSessionQuery.Charge.invoke(reader)
}
