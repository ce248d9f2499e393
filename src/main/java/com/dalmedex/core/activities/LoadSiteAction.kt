/*
 * Fetches a site by id using the activity's current coordinates, then saves and shows its info.
 * The loading overlay is stopped whether the site is found, missing, or an exception is thrown.
 */
package com.dalmedex.core.activities

import android.util.Log
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.preferences.SharedPrefsService

internal class LoadSiteAction(
    private val siteId: Int,
    private val activity: SessionActivity
) {
    suspend operator fun invoke() {
        try {
            val res = SiteRepository.getSiteById(
                siteId,
                activity.currentLocation.latitude,
                activity.currentLocation.longitude
            )

            // Errors in the response are only logged, and any data returned alongside them is
            // still used below.
            res.errors?.forEach { error ->
                Log.d(activity.tag, error.message)
            }

            // Loading stops here when site info is present, otherwise just below; the catch block
            // handles thrown errors.
            res.data?.getSiteById?.fragments?.siteInfo?.let { site ->
                SharedPrefsService.saveSite(site)
                activity.location = site
                activity.loadSiteInfo(site)
                stopLoading(activity.binding.root, activity.loadingOverlay)
                // Runs after the site is set as the activity's location and shown, and passes null
                // for both arguments.
                activity.updateParkUntil(null, null)
            }
            if (res.data?.getSiteById?.fragments?.siteInfo == null) {
                stopLoading(activity.binding.root, activity.loadingOverlay)
            }

        } catch (exception: Exception) {
            // Any exception, including one from the repository call, is logged with the site id
            // and not rethrown.
            Log.d(activity.tag, "Error getting site $siteId", exception)
            stopLoading(activity.binding.root, activity.loadingOverlay)
        }
    }
}
