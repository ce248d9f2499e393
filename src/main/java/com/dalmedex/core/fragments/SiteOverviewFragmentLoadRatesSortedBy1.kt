package com.dalmedex.core.fragments

import com.dalmedex.core.models.domain.Rate

// Comparator for the sort in loadRates.
internal class SiteOverviewFragmentLoadRatesSortedBy1<T>(
    val activeRateIds: List<Any?>,
) : Comparator<Rate> {

    override fun compare(
        a: Rate,
        b: Rate,
    ): Int {
        // Rates whose IDs come earlier in activeRateIds sort first; rates not in it sort last.
        val activeRateIndexA = if (activeRateIds.contains(a.rateId))
            // With activeRateIds [7, 3], rate 7 gets 0 and rate 3 gets 1. Any other rate gets
            // Int.MAX_VALUE, so those rates all compare equal.
            activeRateIds.indexOf(a.rateId) else Int.MAX_VALUE
        val activeRateIndexB = if (activeRateIds.contains(b.rateId))
            activeRateIds.indexOf(b.rateId) else Int.MAX_VALUE

        // Sort 'em in the order as defined beforehand!
        return compareValues(activeRateIndexA, activeRateIndexB)
    }

}
