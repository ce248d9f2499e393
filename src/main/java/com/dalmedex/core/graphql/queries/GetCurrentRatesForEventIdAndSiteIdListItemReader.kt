/*
 * Turns one element of the query's result list into a GetCurrentRatesForEventIdAndSiteId object by
 * reading it as a nested object and building it through GetCurrentRatesForEventIdAndSiteIdReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GetCurrentRatesForEventIdAndSiteIdListItemReader :
    Function1<ResponseReader.ListItemReader, GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId>
    by { reader: ResponseReader.ListItemReader ->
        reader.readObject<GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId>(GetCurrentRatesForEventIdAndSiteIdReader)
    }
