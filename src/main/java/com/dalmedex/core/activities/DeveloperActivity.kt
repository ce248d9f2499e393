/*
 * Hosts a tabbed developer screen in which a ViewPager fed by DeveloperPagerAdapter is bound to a
 * TabLayout. Public methods let other code set number badges on the tabs at index 1 and index 2.
 * When the cached app profile has the GATED feature, it starts a scan on the DalmedexManager
 * singleton and fills the index 2 badge from its access code count. The badge methods read tabs,
 * so they must be called only after onCreate has run.
 */
package com.dalmedex.core.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.tabs.TabLayout
import com.dalmedex.core.R
import com.dalmedex.core.adapters.DeveloperPagerAdapter
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.managers.DalmedexManager

class DeveloperActivity : AppCompatActivity() {

    private lateinit var viewPager: ViewPager
    private lateinit var tabs: TabLayout
    private lateinit var developerPagerAdapter: DeveloperPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer)

        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)

        toolbarTitle.text = getString(R.string.developer)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { view ->
            finish()
        }

        viewPager = findViewById(R.id.view_pager)
        developerPagerAdapter =
            DeveloperPagerAdapter(this, supportFragmentManager)
        viewPager.adapter = developerPagerAdapter
        tabs = findViewById(R.id.tabs)
        // setupWithViewPager creates the tabs from the adapter's pages, so the badge methods need
        // at least three pages; otherwise getTabAt returns null and the !! throws.
        tabs.setupWithViewPager(viewPager)

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED)) {
            DalmedexManager.getInstance().startScan()

            // If reading the count throws, the exception is dropped and the badge is left unset.
            try {
                val count = DalmedexManager.getInstance().getAccessCodeCount()
                reloadAccessCodeBadge(count)
            } catch (e: Exception) {

            }
        }
    }

    fun clearAccessCodeBadge() {
        val accessCodesTab = tabs.getTabAt(2)!!
        // orCreateBadge reuses an existing badge instead of adding another, so setting 0 keeps the
        // same badge on the tab.
        val accessCodesBadge = accessCodesTab.orCreateBadge.apply {
            number = 0
        }
    }

    fun addToAccessCodeBadge(count: Int) {
        val accessCodesTab = tabs.getTabAt(2)!!
        val accessCodesBadge = accessCodesTab.orCreateBadge.apply {
            // Adds to whatever the badge already holds: a badge at 3 plus a count of 2 shows 5,
            // and a fresh badge starts at 0.
            number += count
        }
    }

    fun reloadAccessCodeBadge(count: Int) {
        val accessCodesTab = tabs.getTabAt(2)!!
        // Replaces the number outright, unlike addToAccessCodeBadge.
        val accessCodesBadge = (accessCodesTab.orCreateBadge as BadgeDrawable).apply {
            number = count
        }
    }

    fun refreshDeviceBadge(count: Int) {
        // Same replace-style update as reloadAccessCodeBadge, but on the tab at index 1.
        val devicesTab = tabs.getTabAt(1)!!
        val devicesBadge = (devicesTab.orCreateBadge as BadgeDrawable).apply {
            number = count
        }
    }
}
