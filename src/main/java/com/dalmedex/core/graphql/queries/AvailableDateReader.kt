/*
 * Wraps the AvailableDate constructor as a plain function of a reader, the form readObject takes
 * for nested objects.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object AvailableDateReader : Function1<ResponseReader, GetCurrentRatesForEventIdAndSiteIdQuery.AvailableDate>
    by { reader: ResponseReader -> GetCurrentRatesForEventIdAndSiteIdQuery.AvailableDate(reader) }
