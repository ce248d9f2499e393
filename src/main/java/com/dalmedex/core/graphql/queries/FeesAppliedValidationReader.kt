/*
 * Wraps the AppliedValidation factory as a singleton function object;
 * FeesAppliedValidationItemReader uses it to parse each list element.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object FeesAppliedValidationReader :
    Function1<ResponseReader, GetParkingSessionQuery.AppliedValidation> {
    override operator fun invoke(reader: ResponseReader): GetParkingSessionQuery.AppliedValidation =
        GetParkingSessionQuery.AppliedValidation.invoke(reader)
}
