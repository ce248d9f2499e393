package com.dalmedex.core.activities

import android.content.Intent
import android.util.Log

import com.dalmedex.core.graphql.queries.GetCurrentUserQuery
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import kotlinx.coroutines.CancellationException

internal suspend fun AuthActivity.goToAppCoroutine(signup: Boolean) {
    try {
        /* Fetch current user */
        val getCurrentUserResponse = AppRepository.getCurrentUser()

        getCurrentUserResponse.errors?.forEach {
            Log.d(tag, it.message)
        }

        // A null data fails this cast with an exception, which lands in the catch below and is
        // logged; the app then opens without a current user.
        val getCurrentUserData = getCurrentUserResponse.data as GetCurrentUserQuery.Data

        CacheRepository.APP.CURRENT_USER = getCurrentUserData.getCurrentUser?.fragments?.currentUser
        SharedPrefsService.saveCurrentUser(CacheRepository.APP.CURRENT_USER)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // As in the launcher, routing goes on without a current user.
        Log.d(tag, "Failed to fetch current user", e)
    }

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
}
