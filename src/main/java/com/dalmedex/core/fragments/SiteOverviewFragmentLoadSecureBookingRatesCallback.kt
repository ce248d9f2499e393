package com.dalmedex.core.fragments

import com.dalmedex.core.graphql.fragment.SiteInfo

/**
 * Callback run after a secure booking rate is selected.
 */
internal class SiteOverviewFragmentLoadSecureBookingRatesCallback(
    private val rate: SiteInfo.Rate1,
    private val fragment: SiteOverviewFragment,
    private val earlyBirdSelected: Boolean,
    private val overnightSelected: Boolean,
    private val category: String,
) : () -> Unit {

    // Multi-day rates go to the more-dates screen, others to date selection.
    override fun invoke() = if (rate.isMultiDay == true) {
        fragment.goToMoreDatesActivity(earlyBirdSelected,
            overnightSelected)
    } else {
        // A null isMultiDay also lands here. Only this screen receives the category; the
        // more-dates screen gets just the two flags.
        fragment.goToDateSelection(category,
            earlyBirdSelected,
            overnightSelected)
    }

}
