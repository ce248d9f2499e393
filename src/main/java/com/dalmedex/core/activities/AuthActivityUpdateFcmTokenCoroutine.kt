/*
 * Sends the device token to the current user's record with metadata built from the Android
 * release, manufacturer, model and the given id. Any exception is only logged.
 */
package com.dalmedex.core.activities

import android.os.Build
import android.util.Log

import com.dalmedex.core.repository.UserRepository

internal suspend fun AuthActivity.updateFcmTokenCoroutine(token: String, uniqueId: String) {
    try {
        /* Build metadata */
        val metaData = "Android ${Build.VERSION.RELEASE} ${Build.MANUFACTURER} ${Build.MODEL} ${uniqueId}"

        /* Update current user */
        UserRepository.updateCurrentUser(null, null, null, null, null, token, "1.7.1", metaData)
    } catch (e: Exception) {
        Log.d(tag, "Failed to update current user", e)
    }
}
