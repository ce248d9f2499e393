package com.dalmedex.core.activities

import android.util.Log
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.preferences.SharedPrefsService

/**
 * Fetches the site and saves its info to shared prefs
 */
suspend fun ConfirmBookingActivity.loadMapLocation(siteId: Int) {
    // Any failure while fetching or saving is only logged, so the caller carries on without the
    // site info.
    try {
        val site = SiteRepository.getSiteById(siteId)
        // The safe-call chain passes null to saveSite when any level of the response is missing.
        SharedPrefsService.saveSite(site.data?.getSiteById?.fragments?.siteInfo)
    } catch (e: Exception) {
        Log.d(tag, "Failed to fetch site", e)
    }
}
