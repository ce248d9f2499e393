/*
 * Turns one list element into an AvailableDate by reading it as a nested object and building it
 * through AvailableDateReader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object AvailableDateListItemReader : Function1<ResponseReader.ListItemReader, GetCurrentRatesForEventIdAndSiteIdQuery.AvailableDate>
    by { reader: ResponseReader.ListItemReader -> reader.readObject<GetCurrentRatesForEventIdAndSiteIdQuery.AvailableDate>(AvailableDateReader) }
