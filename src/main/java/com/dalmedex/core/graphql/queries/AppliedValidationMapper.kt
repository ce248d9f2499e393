/*
 * Implements ResponseFieldMapper for the query's AppliedValidation type, so Apollo's map call is
 * forwarded unchanged to the type's own invoke factory.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class AppliedValidationMapper : ResponseFieldMapper<GetParkingSessionQuery.AppliedValidation> {
    override fun map(responseReader: ResponseReader): GetParkingSessionQuery.AppliedValidation =
        GetParkingSessionQuery.AppliedValidation.invoke(responseReader)
}
