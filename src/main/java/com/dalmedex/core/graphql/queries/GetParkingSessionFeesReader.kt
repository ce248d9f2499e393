/*
 * Exposes the Fees factory as a singleton function from ResponseReader, ready to pass to a
 * nested-object read.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GetParkingSessionFeesReader : Function1<ResponseReader, GetParkingSessionQuery.Fees> {
    override operator fun invoke(reader: ResponseReader): GetParkingSessionQuery.Fees =
        GetParkingSessionQuery.Fees.invoke(reader)
}
