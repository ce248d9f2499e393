/*
 * Exposes the DailyFeesUsed factory as a ResponseReader extension lambda, which
 * DailyFeesUsedListItemReader passes to readObject for list elements.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.DailyFeesUsed

internal val DailyFeesUsedReader: ResponseReader.() -> DailyFeesUsed = fun ResponseReader.(): DailyFeesUsed =
    DailyFeesUsed.invoke(this)
