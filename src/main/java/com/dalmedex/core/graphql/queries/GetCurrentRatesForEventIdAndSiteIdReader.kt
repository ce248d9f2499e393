/*
 * Wraps the GetCurrentRatesForEventIdAndSiteId constructor as a plain function of a reader, which
 * the list item reader passes to readObject.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GetCurrentRatesForEventIdAndSiteIdReader : Function1<ResponseReader,
    GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId>
    by { reader: ResponseReader -> GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId(reader) }
