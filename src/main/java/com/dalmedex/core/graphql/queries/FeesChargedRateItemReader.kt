/*
 * Reads one charged-rate list element: readObject opens the nested object and
 * FeesChargedRateReader builds the ChargedRate from it.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object FeesChargedRateItemReader :
    Function1<ResponseReader.ListItemReader, GetParkingSessionQuery.ChargedRate> {
    override operator fun invoke(reader: ResponseReader.ListItemReader): GetParkingSessionQuery.ChargedRate =
        reader.readObject(FeesChargedRateReader)
}
