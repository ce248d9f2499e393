package com.dalmedex.core.fragments

import android.view.View
import android.view.ViewGroup
import com.dalmedex.core.databinding.FragmentSiteOverviewBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.services.auth.AzureB2CService

/**
 * Captures the rate, flags and category when the listener is created, so every click passes those
 * same values, plus the clicked view, to handleRateClick.
 */
internal class SiteOverviewFragmentExternalSyntheticLambda6(
    private val fragment: SiteOverviewFragment,
    private val binding: FragmentSiteOverviewBinding,
    private val rate: SiteInfo.Rate1,
    private val earlyBirdSelected: Boolean,
    private val overnightSelected: Boolean,
    private val category: String,
) : View.OnClickListener {

    override fun onClick(
        view: View?,
    ) {
        handleRateClick(
            fragment,
            binding,
            rate,
            earlyBirdSelected,
            overnightSelected,
            category,
            view
        )
    }
}

/**
 * A tap on a secure booking rate: the account migration runs first, as for the book button, and
 * its callback then opens the date screen that suits the rate.
 */
internal fun handleRateClick(
    fragment: SiteOverviewFragment,
    binding: FragmentSiteOverviewBinding,
    rate: SiteInfo.Rate1,
    earlyBirdSelected: Boolean,
    overnightSelected: Boolean,
    category: String,
    view: View?,
) {
    fragment.activity?.let {
        AzureB2CService(fragment.requireContext(), binding.root.rootView as ViewGroup).startMigration(
            it.layoutInflater,
            SiteOverviewFragmentLoadSecureBookingRatesCallback(rate, fragment, earlyBirdSelected, overnightSelected, category)
        )
    }
}
