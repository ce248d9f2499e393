/*
 * Wraps the GetParkingSession factory as a singleton function object that takes a ResponseReader,
 * so it can be passed to nested-object reads.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataGetParkingSessionReader :
    Function1<ResponseReader, GetParkingSessionQuery.GetParkingSession> {
    override operator fun invoke(reader: ResponseReader): GetParkingSessionQuery.GetParkingSession =
        GetParkingSessionQuery.GetParkingSession.invoke(reader)
}
