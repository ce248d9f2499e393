/*
 * Orders DailyFeesUsed entries by ascending day; compareValues puts a null day before any non-null
 * one.
 */
package com.dalmedex.core.activities

import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo
import kotlin.comparisons.compareValues

class DailyFeesUsedDayComparator : Comparator<LeasePreviewSummaryInfo.DailyFeesUsed> {
    override fun compare(
        o: LeasePreviewSummaryInfo.DailyFeesUsed,
        o1: LeasePreviewSummaryInfo.DailyFeesUsed
    ): Int {
        return compareValues(o.day, o1.day)
    }
}
