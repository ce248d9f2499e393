/*
 * Reads one Site element of a response list by opening the element as an object and handing it to
 * SiteReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.Site

internal val SiteListItemReader: ResponseReader.ListItemReader.() -> Site = fun
    ResponseReader.ListItemReader.(): Site = readObject(SiteReader)
