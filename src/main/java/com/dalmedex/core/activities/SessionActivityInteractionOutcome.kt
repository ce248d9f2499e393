/*
 * Reports one interaction's result to the backend and reacts locally. An "OK" outcome for the
 * current code completes the gated session before the update is sent. A successful update notifies
 * the manager with DELIVERED, and a "FAIL" outcome for the current code then closes the activity.
 */
package com.dalmedex.core.activities

import android.util.Log
import com.dalmedex.core.helpers.extensions.toDescription
import com.dalmedex.core.repository.DeviceRepository
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.Interaction
import com.dalmedex.sdk.types.NotificationStatus

suspend fun SessionActivity.reportInteractionOutcome(interaction: Interaction){
    val nodeCode = interaction.input?.code
    val outcome = interaction.outcome?.result
    val unknownOutcomeDescription = interaction.toDescription()

    // Completed handling
    if(nodeCode == currentCode && outcome == "OK") {
        completeEndingGatedSession()
    }

    // A null input code or outcome makes the !! calls throw, and the catch below only logs it, so
    // no update, notification or finish happens.
    try {
        val response = DeviceRepository.updateNodeInteractionOutcome(
            nodeCode!!,
            outcome!!,
            unknownOutcomeDescription
        )

        response.errors?.forEach { error ->
            Log.d(tag, error.message)
        }

        response.data?.let { result ->
            if(result.updateNodeInteractionOutcome == true) {
                val intent = interaction.intent
                DalmedexManager.getInstance().notify(interaction.input?.code, intent, NotificationStatus.DELIVERED)
            }
        }
        if(currentCode == nodeCode && outcome == "FAIL") {
            finish()
        }
    } catch(e: Exception) {
        Log.d(tag, "Failed to update node interaction", e)
    }
}
