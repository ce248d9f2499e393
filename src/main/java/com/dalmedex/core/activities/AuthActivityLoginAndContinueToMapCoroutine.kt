/*
 * Logs in with an email and password or with an external token, then routes on the result. On
 * success it clears the stored preferences except the session, saves the email and the new session
 * key, and opens the app. On an UNAUTHENTICATED error it routes on the activity's intent string:
 * external logins go to phone entry, and password logins get an incorrect-credentials dialog. Any
 * other error or exception shows a generic dialog and hides the loading overlay.
 */
package com.dalmedex.core.activities

import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.dalmedex.core.R
import com.dalmedex.core.graphql.mutations.LoginMutation
import com.dalmedex.core.graphql.type.ExternalAuthService
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.AuthRepository
import com.dalmedex.core.services.preferences.SharedPrefsService

internal suspend fun AuthActivity.loginAndContinueToMapCoroutine(email: String?, password: String?, externalToken: String?, externalAuthService: ExternalAuthService?) {
    try {
        val loginResponse = AuthRepository.login(email, password, externalToken, externalAuthService)

        if (loginResponse.hasErrors()) {
            // Only the first error is read. If its extensions are missing or are not a
            // LinkedHashMap, the cast throws and the catch below shows the generic dialog.
            val getErrorExtensionsStatus = loginResponse.errors!![0].customAttributes["extensions"] as LinkedHashMap<*, *>
            if (getErrorExtensionsStatus["code"] == "UNAUTHENTICATED") {
                // An intent value with no branch here shows nothing and leaves the loading overlay
                // up.
                when (this.intent) {
                    "LOG_IN_VIA_AZURE" -> {
                        // The intent is rewritten to a sign-up value before phone entry, so later
                        // steps run as a sign-up.
                        this.intent = "SIGN_UP_VIA_GOOGLE"
                        goToPhone()
                    }
                    "SIGN_UP_VIA_GOOGLE" -> goToPhone()
                    "SIGN_UP_VIA_FACEBOOK" -> goToPhone()
                    "LOG_IN_VIA_FACEBOOK" -> {
                        this.intent = "SIGN_UP_VIA_FACEBOOK"
                        goToPhone()
                    }
                    "LOG_IN_VIA_DALMEDEX" -> {
                        AlertDialog.Builder(this@loginAndContinueToMapCoroutine)
                            .setMessage(getString(R.string.incorrect_email_and_password))
                            .setPositiveButton(android.R.string.ok, null).show()
                        stopLoading(binding.authLayout, loadingOverlay)
                    }
                }
            } else {
                AlertDialog.Builder(this@loginAndContinueToMapCoroutine)
                    .setMessage(getString(R.string.something_went_wrong))
                    .setPositiveButton(android.R.string.ok, null).show()
                stopLoading(binding.authLayout, loadingOverlay)
            }
        } else {
            // Clearing comes first so the email and session key saved next are not wiped.
            this@loginAndContinueToMapCoroutine.runOnUiThread {
                /* Clear SharedPrefs and only keep session */
                SharedPrefsService.clearAllKeepSession()

                /* Save Login and Session */
                SharedPrefsService.saveLastUsedEmail(email) // Save email

                SharedPrefsService.saveSessionKey((loginResponse.data as LoginMutation.Data).login.sessionKey) // Save sessionKey

                /* Go to App */
                this@loginAndContinueToMapCoroutine.goToApp()
            }
        }
    } catch (e: Exception) {
        AlertDialog.Builder(this@loginAndContinueToMapCoroutine)
            .setMessage(getString(R.string.something_went_wrong))
            .setPositiveButton(android.R.string.ok, null).show()
        Log.d(tag, e.toString())
        stopLoading(binding.authLayout, loadingOverlay)
    }
}
