/*
 * Wraps the Monday constructor as a plain function of a reader, so it can be passed as a parser.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object MondayReader : Function1<ResponseReader, GetCurrentRatesForEventIdAndSiteIdQuery.Monday>
    by { reader: ResponseReader -> GetCurrentRatesForEventIdAndSiteIdQuery.Monday(reader) }
