/*
 * Wraps the Group companion invoke as a Function1 object, which GroupListReader passes to
 * readObject for each list item.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object GroupReader : Function1<ResponseReader, GetEventByIdAndSiteIdQuery.Group> {
    override fun invoke(reader: ResponseReader): GetEventByIdAndSiteIdQuery.Group =
        GetEventByIdAndSiteIdQuery.Group.invoke(reader)
}
