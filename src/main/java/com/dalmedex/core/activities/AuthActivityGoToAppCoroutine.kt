package com.dalmedex.core.activities

import android.content.Intent
import android.util.Log

import com.dalmedex.core.graphql.queries.GetCurrentUserQuery
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature

internal suspend fun AuthActivity.goToAppCoroutine(signup: Boolean) {
    try {
        /* Fetch current user */
        val getCurrentUserResponse = AppRepository.getCurrentUser()

        getCurrentUserResponse.errors?.forEach {
            Log.d(tag, it.message)
        }

        // A null data fails this cast with an exception, which lands in the catch below and is
        // only logged.
        val getCurrentUserData = getCurrentUserResponse.data as GetCurrentUserQuery.Data

        CacheRepository.APP.CURRENT_USER = getCurrentUserData.getCurrentUser?.fragments?.currentUser
        SharedPrefsService.saveCurrentUser(CacheRepository.APP.CURRENT_USER)

        /* If sign up and the disclaimer feature is enabled -> go to Disclaimer */
        if (signup && CacheRepository.APP.PROFILE.hasFeature(AppFeature.USE_DISCLAIMER)) {
            goToDisclaimer()
            // Returning skips AppActivity and leaves this activity open for the disclaimer flow.
            return
        }

        /* Start AppActivity */
        val intent = Intent()
        intent.setClass(this, AppActivity::class.java)
        startActivity(intent)
        // Finishing stops Back from returning to the auth screen.
        finish()
    } catch (e: Exception) {
        Log.d(tag, "Failed to fetch current user", e)
    }
}
