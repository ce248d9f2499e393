/*
 * Wraps the Sunday constructor as a plain function of a reader, so it can be passed as a parser.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object SundayReader : Function1<ResponseReader, GetCurrentRatesForEventIdAndSiteIdQuery.Sunday>
    by { reader: ResponseReader -> GetCurrentRatesForEventIdAndSiteIdQuery.Sunday(reader) }
