/*
 * Picks a country code: "GB" when Constants.CLIENTS.isSippi is set, else the current user's code
 * in upper case, else "NZ" without an activity, else the country of the device's first locale.
 */
package com.dalmedex.core.helpers

import android.app.Activity
import com.dalmedex.core.services.preferences.SharedPrefsService

object Location {
    fun getDefaultCountryCode(activity: Activity?): String {
        return if (Constants.CLIENTS.isSippi)
            "GB"
        else
            SharedPrefsService.currentUser?.countryCode?.uppercase()
                ?: if (activity == null) "NZ" else activity.resources.configuration.locales.get(
                    0
                ).country
    }
}
