/*
 * On invocation, ignores the Boolean, then on the UI thread clears the saved global message and
 * the fragment's banner; does nothing if the fragment has no activity.
 */
package com.dalmedex.core.activities.ui.park

import com.dalmedex.core.services.preferences.SharedPrefsService

internal class GlobalMessageBannerCallback(
    private val fragment: ParkFragment
) : (Boolean) -> Unit {
    override fun invoke(bool: Boolean) {
        fragment.activity?.runOnUiThread {
            SharedPrefsService.removeGlobalMessage()
            fragment.messageBanner = null
        }
    }
}
