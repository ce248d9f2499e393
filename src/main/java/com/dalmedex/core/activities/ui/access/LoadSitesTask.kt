/*
 * Fetches the sites for the given ids, appends facts derived from each site that has site info to
 * the caller's list, and redraws the groups. On an exception the list may be left partly filled
 * and nothing is drawn.
 */
package com.dalmedex.core.activities.ui.access

import android.util.Log
import com.dalmedex.core.models.models.DeviceGroupFacts
import com.dalmedex.core.repository.SiteRepository

internal suspend fun AccessFragment.loadSitesTask(remoteSiteIds: List<Int>, groupFacts: MutableList<DeviceGroupFacts>) {
    try {
        val response = SiteRepository.getSitesByIds(remoteSiteIds)
        val sites = response.data?.getSitesByIds?.mapNotNull { it?.fragments?.siteInfo }.orEmpty()
        sites.forEach {
            groupFacts.add(deriveDeviceGroupFactsForSite(it))
        }
        drawDeviceGroups(groupFacts)
    } catch (exception: Exception) {
        Log.d(tag, "Failed to fetch sites", exception)
    }
}
