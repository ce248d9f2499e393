/*
 * Sends a device interaction's outcome to the backend, then marks it DELIVERED through the manager
 * only when the backend returns true; failures are logged and swallowed.
 */
package com.dalmedex.core.services.parks

import android.util.Log

import com.dalmedex.core.helpers.extensions.toDescription
import com.dalmedex.core.repository.DeviceRepository
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.Interaction
import com.dalmedex.sdk.types.NotificationStatus

internal suspend fun ParkingOptionsService.handleInteractionReceived(interaction: Interaction) {
    val nodeCode = interaction.input?.code
    val outcome = interaction.outcome?.result
    val description = interaction.toDescription()

    try {
        // A null input code throws here and lands in the catch; a null outcome is sent as an empty
        // string.
        val response = DeviceRepository
            .updateNodeInteractionOutcome(nodeCode!!, outcome ?: "", description)

        if (response.data?.updateNodeInteractionOutcome == true) {
            DalmedexManager
                .getInstance()
                .notify(interaction.input?.code, interaction.intent, NotificationStatus.DELIVERED)
        }
    } catch (e: Exception) {
        Log.d(tag, "Failed to update node interaction", e)
    }
}
