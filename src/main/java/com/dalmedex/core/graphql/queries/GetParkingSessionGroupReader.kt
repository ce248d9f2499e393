/*
 * Wraps the Group companion invoke as a singleton reader function, used by
 * GetParkingSessionGroupItemReader for each list element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GetParkingSessionGroupReader : Function1<ResponseReader, GetParkingSessionQuery.Group> {
    override operator fun invoke(reader: ResponseReader): GetParkingSessionQuery.Group =
        GetParkingSessionQuery.Group.invoke(reader)
}
