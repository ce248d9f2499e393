/*
 * Supplies the tabs of a developer screen from a fixed mapping of position to fragment and title
 * string. The page count depends on the profile: with GATED all three tabs show, and without it
 * only the developer options tab at position 0 is reachable.
 */
package com.dalmedex.core.adapters

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dalmedex.core.R
import com.dalmedex.core.fragments.AccessCodesFragment
import com.dalmedex.core.fragments.DeveloperOptionsFragment
import com.dalmedex.core.fragments.DevicesFragment
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.types.AppFeature

class DeveloperPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    @StringRes
    private val TAB_TITLES = arrayOf(
        R.string.developer_options,
        R.string.devices,
        R.string.access_codes
    )

    /**
     * Every position above 1 maps to the access codes fragment.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> DeveloperOptionsFragment.newInstance()
        1 -> DevicesFragment.newInstance()
        else -> AccessCodesFragment.newInstance()
    }

    /**
     * The order of TAB_TITLES matches the order in getItem, so position n gets the title of its
     * fragment.
     */
    override fun getPageTitle(position: Int): CharSequence =
        context.resources.getString(TAB_TITLES[position])

    override fun getCount(): Int =
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED)) 3 else 1
}
