/*
 * Exposes the Site factory as a ResponseReader extension lambda, which SiteListItemReader passes
 * to readObject.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.Site

internal val SiteReader: ResponseReader.() -> Site = fun ResponseReader.(): Site = Site.invoke(this)
