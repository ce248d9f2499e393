/*
 * Reads one element of a group list by delegating to RebookGroupReader, which builds the Group
 * from the nested object.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object RebookGroupListReader : Function1<ResponseReader.ListItemReader,
        GetUserLeasesForQuickRebookQuery.Group>
{
    /**
     * Because of the non-null cast, a null result from readObject throws instead of yielding null.
     */
    override fun invoke(reader: ResponseReader.ListItemReader): GetUserLeasesForQuickRebookQuery.Group =
        reader.readObject(com.dalmedex.core.graphql.queries.RebookGroupReader)
                as GetUserLeasesForQuickRebookQuery.Group
}
