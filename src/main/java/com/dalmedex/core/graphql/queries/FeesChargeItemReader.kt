/*
 * Reads one element of a charge list by opening it as a nested object and letting FeesChargeReader
 * build the Charge.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object FeesChargeItemReader :
    Function1<ResponseReader.ListItemReader, GetParkingSessionQuery.Charge> {
    override operator fun invoke(reader: ResponseReader.ListItemReader): GetParkingSessionQuery.Charge =
        reader.readObject(FeesChargeReader)
}
