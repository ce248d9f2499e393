/*
 * Removes the promotion from the session stored in shared preferences. Without a stored session it
 * shows an error dialog whose OK button still calls completePromotion. On GraphQL errors it passes
 * the first error's message to handleErrorCode and logs every error without completing. On success
 * it calls completePromotion directly.
 */
package com.dalmedex.core.activities

import android.util.Log
import com.apollographql.apollo.exception.ApolloNetworkException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.preferences.SharedPrefsService

suspend fun SessionActivity.removePromotion(){
    // This read sits outside the try, so an exception here is not caught by the handlers below.
    val session = SharedPrefsService.getSessionStatus()

    try {

        // Session Data
        if(session == null){
            // Show MaterialAlertDialog with error message
            val builder = MaterialAlertDialogBuilder(this)
            builder
                .setTitle("Error Removing Promotion")
                .setMessage("An error occurred while removing a promotion, please try again!")
                .setPositiveButton(
                    resources.getString(R.string.ok)
                ) { _, _ ->
                    completePromotion()
                }.show()
            return
        }

        val response = SessionRepository.removePromotionSession()

        if (response.hasErrors()) {
            response.errors?.get(0)?.message?.let { errorCode ->
                handleErrorCode(errorCode, "Error removing promotion code")}

            response.errors?.forEach { error ->
                Log.d(tag, error.message)
            }
            return
        }

        completePromotion()

    }catch (e: ApolloNetworkException){
            // Network failures show a dialog with no buttons, while any other exception is only
            // logged, and in both cases the promotion flow is not completed.
            Log.d(tag, "Network Error", e)
            val builder = MaterialAlertDialogBuilder(this)
            builder.setTitle("Error while getting Promotion")
                .setMessage("Something Went Wrong")
                .show()
        } catch (e: Exception) {
        Log.d(tag, "Failed to remove promotion", e)
    }
}
