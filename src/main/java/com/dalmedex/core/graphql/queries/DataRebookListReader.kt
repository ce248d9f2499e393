/*
 * Reads one element of a rebook list by handing its nested object to DataRebookReader, which
 * builds a GetUserLeasesForQuickRebook.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataRebookListReader : Function1<ResponseReader.ListItemReader, GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook>
{
    override fun invoke(reader: ResponseReader.ListItemReader): GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook
    {
        // The cast targets a non-null type, so a null result from readObject throws instead of
        // being returned.
        return reader.readObject(com.dalmedex.core.graphql.queries.DataRebookReader) as
                GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook
    }
}
