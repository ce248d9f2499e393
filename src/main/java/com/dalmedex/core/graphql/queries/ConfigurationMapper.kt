/*
 * Lets Apollo map a Configuration response object by forwarding the reader to the Configuration
 * companion invoke, with no extra parsing here.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ConfigurationMapper : ResponseFieldMapper<GetParkingSessionQuery.Configuration> {
    override fun map(responseReader: ResponseReader): GetParkingSessionQuery.Configuration =
        GetParkingSessionQuery.Configuration.invoke(responseReader)
}
