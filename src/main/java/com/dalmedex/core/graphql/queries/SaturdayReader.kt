/*
 * Wraps the Saturday constructor as a plain function of a reader, so it can be passed as a parser.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object SaturdayReader : Function1<ResponseReader, GetCurrentRatesForEventIdAndSiteIdQuery.Saturday>
    by { reader: ResponseReader -> GetCurrentRatesForEventIdAndSiteIdQuery.Saturday(reader) }
