package com.dalmedex.core.activities

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.auto.AutoService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.ui.screens.DisclaimerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Routes the user to auth, the disclaimer or the main app, then finishes, so back never returns
 * here.
 */
class HippityHoppityActivity : AppCompatActivity() {
    val tag = "Hippity"
    var currentUser: CurrentUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        checkForSessionKey()

        // This runs even when routing above has already finished the activity. DONT_KILL_APP keeps
        // the process alive while the component is enabled.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.ANDROID_AUTO)) {
            // Enable the auto service if the app supports it
            packageManager.setComponentEnabledSetting(
                ComponentName(this, AutoService::class.java),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP,
            )
            AutoService.startCarApp(this)
        }
    }

    private fun checkForSessionKey() {
        // An empty session key means the user is not logged in.
        if (SharedPrefsService.sessionKey.isNotEmpty()) {
            // If we have a session key, load the current user from shared prefs
            currentUser = SharedPrefsService.currentUser

            if (currentUser == null) {
                // If we have no current user in shared prefs, fetch from the backend
                fetchCurrentUser()
            } else {
                // User found in shared prefs, check if their disclaimer has been accepted
                CacheRepository.APP.CURRENT_USER = currentUser
                checkDisclaimer()
            }
        } else {
            // User is not logged in
            goToAuth()
        }
    }

    private fun fetchCurrentUser() {
        // The network request runs on the IO dispatcher. On failure the error is logged and routing
        // continues without a current user.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val getCurrentUserQuery = AppRepository.getCurrentUser()

                // Any missing level in the response leaves the current user null, which the
                // disclaimer check treats as not accepted.
                currentUser = getCurrentUserQuery.data?.getCurrentUser?.fragments?.currentUser

                CacheRepository.APP.CURRENT_USER = currentUser

                checkDisclaimer()
            } catch (e: Exception) {
                Log.e(tag, e.message ?: "")
                runOnUiThread { checkDisclaimer() }
            }
        }
    }

    private fun checkDisclaimer() {
        // A null user or a null acceptance time counts as not accepted.
        val isUsageDisclaimerAccepted = currentUser?.usageDisclaimerAcceptedOn != null
        val isUsageDisclaimerEnabled = CacheRepository.APP.PROFILE.hasFeature(AppFeature.USE_DISCLAIMER)

        // The disclaimer is shown only when the feature is enabled and the user has not accepted
        // it.
        if (isUsageDisclaimerAccepted || !isUsageDisclaimerEnabled) {
            goToApp()
        } else {
            goToDisclaimer()
        }
    }

    private fun goToDisclaimer() {
        Intent().apply {
            setClass(this@HippityHoppityActivity, DisclaimerActivity::class.java)
            startActivity(this)
            finish()
        }
    }

    private fun goToApp() {
        Intent().apply {
            setClass(this@HippityHoppityActivity, AppActivity::class.java)
            startActivity(this)
            finish()
        }
    }

    private fun goToAuth() {
        Intent().apply {
            setClass(
                this@HippityHoppityActivity,
                if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
                    VoyagerAuthActivity::class.java
                } else {
                    AuthActivity::class.java
                },
            )
            startActivity(this)
            finish()
        }
    }
}
