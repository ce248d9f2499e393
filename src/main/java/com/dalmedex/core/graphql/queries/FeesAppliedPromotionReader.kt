/*
 * Turns the AppliedPromotion factory into a singleton function value taking a ResponseReader, for
 * use as a nested-object reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object FeesAppliedPromotionReader :
    Function1<ResponseReader, GetParkingSessionQuery.AppliedPromotion> {
    override operator fun invoke(reader: ResponseReader): GetParkingSessionQuery.AppliedPromotion =
        GetParkingSessionQuery.AppliedPromotion.invoke(reader)
}
