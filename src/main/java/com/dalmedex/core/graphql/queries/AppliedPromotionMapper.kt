/*
 * Lets Apollo build an AppliedPromotion through the ResponseFieldMapper interface by handing the
 * reader straight to that type's companion invoke factory.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class AppliedPromotionMapper : ResponseFieldMapper<GetParkingSessionQuery.AppliedPromotion> {
    override fun map(responseReader: ResponseReader): GetParkingSessionQuery.AppliedPromotion =
        GetParkingSessionQuery.AppliedPromotion.invoke(responseReader)
}
