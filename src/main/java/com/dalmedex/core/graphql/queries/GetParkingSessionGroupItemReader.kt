/*
 * Reads one element of a group list: readObject opens the element as a nested object and
 * GetParkingSessionGroupReader builds the Group.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GetParkingSessionGroupItemReader :
    Function1<ResponseReader.ListItemReader, GetParkingSessionQuery.Group> {
    override operator fun invoke(reader: ResponseReader.ListItemReader): GetParkingSessionQuery.Group =
        reader.readObject(GetParkingSessionGroupReader)
}
