/*
 * Applies a promotion code to the session. On success it shows a non-cancelable dialog whose OK
 * button calls completePromotion, so the flow only finishes once the user acknowledges it.
 */
package com.dalmedex.core.activities

import android.util.Log
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.repository.SessionRepository

suspend fun SessionActivity.savePromotionToSession(promotionCode: String){
    try {
        val response = SessionRepository.addPromotionSession(promotionCode)

        if (response.hasErrors()) {
            // Only the first error's message goes to handleErrorCode as the code, every error is
            // still logged, and completePromotion is not called.
            response.errors?.get(0)?.message?.let { handleErrorCode(it, "Error saving promotion code") }

            response.errors?.forEach { error ->
                Log.d(tag, error.message)
            }

            return
        }

        // Show MaterialAlertDialog
        val builder = MaterialAlertDialogBuilder(this)
        builder.setCancelable(false)
            .setMessage("Your promotion has been applied successfully")
            .setPositiveButton(
                resources.getString(R.string.ok)
            ) { _, _ ->
                completePromotion()
            }.show()

    } catch(e: Exception) {
        Log.d(tag, "Failed to save promotion $promotionCode", e)
    }
}
