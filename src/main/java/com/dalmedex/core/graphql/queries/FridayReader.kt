/*
 * Wraps the Friday constructor as a plain function of a reader, so it can be passed as a parser.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object FridayReader : Function1<ResponseReader, GetCurrentRatesForEventIdAndSiteIdQuery.Friday>
    by { reader: ResponseReader -> GetCurrentRatesForEventIdAndSiteIdQuery.Friday(reader) }
