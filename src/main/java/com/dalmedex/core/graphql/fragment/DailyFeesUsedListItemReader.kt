/*
 * Reads one DailyFeesUsed element of a response list by opening the element as an object and
 * handing it to DailyFeesUsedReader.
 */
package com.dalmedex.core.graphql.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo.DailyFeesUsed

internal val DailyFeesUsedListItemReader: ResponseReader.ListItemReader.() -> DailyFeesUsed = fun
    ResponseReader.ListItemReader.(): DailyFeesUsed = readObject(DailyFeesUsedReader)
