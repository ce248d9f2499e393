/*
 * Reads one possibly null Group per list item, handing GroupReader to readObject to parse the
 * nested object.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GroupListReader : Function1<ResponseReader.ListItemReader, GetEventByIdAndSiteIdQuery.Group?> {
    override fun invoke(reader: ResponseReader.ListItemReader): GetEventByIdAndSiteIdQuery.Group? =
        reader.readObject<GetEventByIdAndSiteIdQuery.Group>(GroupReader)
}
