/*
 * Wraps Group's invoke factory as a function of a ResponseReader, for RebookGroupListReader to
 * pass to readObject.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object RebookGroupReader : Function1<ResponseReader, GetUserLeasesForQuickRebookQuery.Group> {
    override fun invoke(reader: ResponseReader): GetUserLeasesForQuickRebookQuery.Group =
            GetUserLeasesForQuickRebookQuery.Group.invoke(reader)
}
