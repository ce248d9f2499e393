/*
 * Supplies the two pages of a site details pager. The first shows the site overview with its lease
 * rates and the optional rate preview, and the second shows more site info. The page count and the
 * titles come from one array of string resources, so its order must match the positions handled in
 * getItem.
 */
package com.dalmedex.core.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dalmedex.core.R
import com.dalmedex.core.fragments.SiteMoreInfoFragment
import com.dalmedex.core.fragments.SiteOverviewFragment
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.models.domain.Site

class SitePagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val site: Site,
    private val bookingRates: List<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease>,
    private val shouldScrollToContact: Boolean,
    private val ratesPreview: GetRatesPreviewQuery.GetRatesPreview? = null
) : FragmentPagerAdapter(fm) {
    private val tabTitles = intArrayOf(R.string.site_overview_tab, R.string.site_more_info_tab)

    override fun getCount(): Int = tabTitles.size

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // Any position other than 0 falls through to the more-info page, so adding a tab needs
            // a new branch here as well as a new title.
            0 -> SiteOverviewFragment.newInstance(site, bookingRates, ratesPreview)
            else -> SiteMoreInfoFragment.newInstance(site, shouldScrollToContact)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return context.resources.getString(tabTitles[position])
    }
}
