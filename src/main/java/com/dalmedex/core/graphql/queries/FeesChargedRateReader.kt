/*
 * Wraps the ChargedRate companion invoke as a singleton function object so list-item readers can
 * pass it to readObject.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object FeesChargedRateReader : Function1<ResponseReader, GetParkingSessionQuery.ChargedRate> {
    override operator fun invoke(reader: ResponseReader): GetParkingSessionQuery.ChargedRate =
        GetParkingSessionQuery.ChargedRate.invoke(reader)
}
