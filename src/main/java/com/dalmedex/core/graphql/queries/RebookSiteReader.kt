/*
 * Wraps the Site invoke factory as a function of a ResponseReader, for use as a nested-object
 * reader.
 */
package com.dalmedex.core.graphql.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object RebookSiteReader : Function1<ResponseReader, GetUserLeasesForQuickRebookQuery.Site> {
    override fun invoke(reader: ResponseReader): GetUserLeasesForQuickRebookQuery.Site =
        GetUserLeasesForQuickRebookQuery.Site.invoke(reader)
}
