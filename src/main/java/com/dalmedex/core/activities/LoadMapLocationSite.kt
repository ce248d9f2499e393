/*
 * Loads a site by id and saves its site info to shared preferences; any failure is only logged.
 */
package com.dalmedex.core.activities

import android.util.Log
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.preferences.SharedPrefsService

internal suspend fun VoyagerConfirmBookingActivity.loadMapLocationSite(siteId: Int) {
    try {
        val response = SiteRepository.getSiteById(siteId)
        // This is null when the response has no data or site, and null is then passed to saveSite.
        val site = response.data?.getSiteById?.fragments?.siteInfo
        SharedPrefsService.saveSite(site)
    } catch (e: Exception) {
        Log.d(tag, "Failed to fetch site", e)
    }
}
