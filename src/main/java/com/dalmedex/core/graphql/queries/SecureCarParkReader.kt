/*
 * Wraps GetUserLeaseQuery.SecureCarPark's reader-based invoke factory as a singleton function
 * value of type (ResponseReader) -> SecureCarPark.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object SecureCarParkReader : (ResponseReader) -> GetUserLeaseQuery.SecureCarPark {
    override fun invoke(reader: ResponseReader): GetUserLeaseQuery.SecureCarPark {
        return GetUserLeaseQuery.SecureCarPark.invoke(reader)
    }
}
