/*
 * Implements Apollo's ResponseFieldMapper for GetCurrentRatesForEventIdAndSiteId: map builds the
 * query's Data straight from the ResponseReader through the Data constructor.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetCurrentRatesForEventIdAndSiteIdDataMapper : ResponseFieldMapper<GetCurrentRatesForEventIdAndSiteIdQuery.Data> {
    override fun map(responseReader: ResponseReader): GetCurrentRatesForEventIdAndSiteIdQuery.Data = GetCurrentRatesForEventIdAndSiteIdQuery.Data(
        responseReader
    )
}
