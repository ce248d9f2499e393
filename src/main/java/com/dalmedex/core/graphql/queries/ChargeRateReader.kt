/*
 * Exposes the Rate companion invoke as a plain function object, usable wherever a reader lambda is
 * expected.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object ChargeRateReader : Function1<ResponseReader, GetParkingSessionQuery.Rate> {
    override operator fun invoke(reader: ResponseReader): GetParkingSessionQuery.Rate =
        GetParkingSessionQuery.Rate.invoke(reader)
}
