/*
 * Loads a site by id, stores it on the activity and saves it to shared preferences.
 */
package com.dalmedex.core.activities

import android.util.Log
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.preferences.SharedPrefsService

internal class BookingActivityLoadSite(
    private val siteId: Int,
    private val activity: BookingActivity
) {
    suspend fun execute() {
        try {
            val response = SiteRepository.getSiteById(siteId)
            // Any null step in this response chain sets site to null, and that null is still
            // saved.
            activity.site = response.data?.getSiteById?.fragments?.siteInfo
            SharedPrefsService.saveSite(activity.site)
        } catch (ex: Exception) {
            // A thrown failure is only logged, so the activity keeps whatever site it held before.
            Log.d(activity.tag, "Failed to load site $siteId", ex)
        }
    }
}
