/*
 * Wraps the GetUserLeasesForQuickRebook invoke factory as a plain function of a ResponseReader, so
 * DataRebookListReader can pass it to readObject.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataRebookReader : Function1<ResponseReader,
        GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook> {
    override fun invoke(reader: ResponseReader): GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook =
            GetUserLeasesForQuickRebookQuery.GetUserLeasesForQuickRebook.invoke(reader)
}
