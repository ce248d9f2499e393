/*
 * Sends the user to the location search, booking or site detail screens, picking the activity from
 * the cached profile's VOYAGER_INTEGRATION feature and the cached search state.
 * startLocationSearch and getBookingIntent only read CacheRepository to choose a target.
 * getSiteActivityWithBundle loads a stored site from SharedPrefsService, clears the cached search
 * and packs site and user coordinates into extras. selectSiteLocalOrServer wraps that intent with
 * a loading indicator on an optional view group before starting it.
 */
package com.dalmedex.core.helpers

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dalmedex.core.activities.CreateBookingActivity
import com.dalmedex.core.activities.LocationSearchActivity
import com.dalmedex.core.activities.SecureCategoriesActivity
import com.dalmedex.core.activities.SiteActivity
import com.dalmedex.core.activities.VoyagerConfirmBookingActivity
import com.dalmedex.core.activities.VoyagerLocationSearchActivity
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature

object Navigation {

    fun startLocationSearch(fragment: Fragment, mode: String? = null) {

        // On the feature path the mode argument is not forwarded, so the target activity gets no
        // "Mode" extra.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            val intent = Intent(fragment.requireContext(), VoyagerLocationSearchActivity::class.java)
            fragment.startActivity(intent)
        }
        else {
            val intent = Intent(fragment.requireContext(), LocationSearchActivity::class.java)
            val bundle = Bundle().apply {
                // A null mode is still stored under "Mode" as a null string.
                putString("Mode", mode)
            }
            intent.putExtras(bundle)
            fragment.startActivity(intent)
        }
    }

    /**
     * Carries the chosen booking activity class together with whether the search-confirmation path
     * was selected.
     */
    class BookingIntent(val isSearching: Boolean, val intentClass: Class<out AppCompatActivity>)
    fun getBookingIntent(site: SiteInfo): BookingIntent {

        val hasVoyagerFeature = CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)
        val siteHasVoyagerExternalId = site.secureParkingExternalID != null
        val hasVoyagerSearch = CacheRepository.SEARCHING.searchCategories != null

        /**
         * Example: with the feature on, the site's external ID set and search categories cached,
         * the result is VoyagerConfirmBookingActivity with isSearching true. Without cached
         * categories it is SecureCategoriesActivity. With the feature off it is always
         * CreateBookingActivity.
         */
        val isSearching = hasVoyagerSearch && hasVoyagerFeature && siteHasVoyagerExternalId
        val bookingClass: Class<out AppCompatActivity> = when {
            isSearching -> VoyagerConfirmBookingActivity::class.java
            hasVoyagerFeature && siteHasVoyagerExternalId -> SecureCategoriesActivity::class.java
            else -> CreateBookingActivity::class.java
        }

        return BookingIntent(isSearching, bookingClass)
    }

    fun getSiteActivityWithBundle(siteId: Int, context: Context, currentLocation: Location): Intent? {
        // Returns null when no site is stored under siteId, and then no search state is cleared.
        val site = SharedPrefsService.getSite(siteId) ?: return null

        return Intent(context, SiteActivity::class.java).apply {
            val bundle = Bundle().apply {
                putInt("SiteID", site.siteID)
                putString("SiteDistance", site.distanceFormatted)
                // Sites without public access get an empty tab name rather than "overview".
                putString("SelectedTab", if (site.hasPublicAccess) "overview" else "")
                putDouble("Latitude", site.latitude)
                putDouble("Longitude", site.longitude)
                putDouble("CurrentLatitude", currentLocation.latitude)
                putDouble("CurrentLongitude", currentLocation.longitude)
                putFloat("Accuracy", currentLocation.accuracy)
            }
            // Cached search state is cleared while the intent is built, before and regardless of
            // whether any caller starts the activity.
            CacheRepository.SEARCHING.clear()
            putExtras(bundle)
        }
    }

    fun selectSiteLocalOrServer(siteId: Int, viewGroup: ViewGroup?, fragment: Fragment, currentLocation: Location) {

        // Loading is shown and hidden synchronously around startActivity, and a null viewGroup
        // skips both.
        viewGroup?.startLoading(fragment.layoutInflater)

        val intent = getSiteActivityWithBundle(siteId, fragment.requireContext(), currentLocation)
        if (intent != null) {
            fragment.startActivity(intent)
        }

        viewGroup?.stopLoading()
    }
}
