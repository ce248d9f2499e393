/*
 * Checks Apollo GraphQL responses for a "not authenticated" error. On a match it clears stored
 * preferences, signs out of Google if an account is signed in, and restarts the app at the
 * matching login activity. The response is always returned unchanged, so calls can chain. The
 * top-level withAuthOf wrapper gives the same behaviour under a distinct JVM name.
 */
package com.dalmedex.core.helpers.extensions

import android.content.Intent
import com.apollographql.apollo.api.Response
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.dalmedex.core.DalmedexApp
import com.dalmedex.core.R
import com.dalmedex.core.activities.AuthActivity
import com.dalmedex.core.activities.VoyagerAuthActivity
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature

// Signs the user out and returns to the login screen for every "not authenticated" error.
fun <T> Response<T>.withAuth() : Response<T> {
    if (hasErrors() && errors != null) {
        for (error in errors!!) {
            if (error.message.contains("not authenticated")) {
                // This throws if DalmedexApp.ctx is null, and the application context is used so
                // the launch does not depend on any activity.
                val app = DalmedexApp.ctx!!.applicationContext
                SharedPrefsService.clearAll()
                if (GoogleSignIn.getLastSignedInAccount(app) != null) {
                    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(app.getString(R.string.google_login_app_id)).requestEmail().build()
                    GoogleSignIn.getClient(app, gso).signOut()
                }

                val intent = Intent()
                // Apps with the voyager integration feature log in through VoyagerAuthActivity,
                // and all others use AuthActivity.
                intent.setClass(app, if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) VoyagerAuthActivity::class.java else AuthActivity::class.java)
                // NEW_TASK is required when starting an activity from a non-activity context.
                // CLEAR_TASK drops the existing back stack, so the user cannot go back into
                // signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                app.startActivity(intent)
            }
        }
    }

    return this
}

@JvmName("withAuthOf")
fun <T> withAuth(response: Response<T>): Response<T> = response.withAuth()
