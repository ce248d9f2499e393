package com.dalmedex.core.fragments

import android.view.View
import com.dalmedex.core.databinding.FragmentSiteOverviewBinding
import com.dalmedex.core.graphql.fragment.SiteInfo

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
