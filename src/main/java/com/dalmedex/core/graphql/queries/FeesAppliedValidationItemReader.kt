/*
 * Reads one element of an applied-validation list: readObject opens the element as a nested object
 * and hands its reader to FeesAppliedValidationReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object FeesAppliedValidationItemReader :
    Function1<ResponseReader.ListItemReader, GetParkingSessionQuery.AppliedValidation> {
    override operator fun invoke(reader: ResponseReader.ListItemReader): GetParkingSessionQuery.AppliedValidation =
        reader.readObject(FeesAppliedValidationReader)
}
