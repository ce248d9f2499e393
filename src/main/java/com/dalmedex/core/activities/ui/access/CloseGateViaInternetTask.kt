/*
 * Sends a close-gate request over the network for the given node and site, with the access code
 * and the group's zone-in-range flag. Closing is completed only when the reply has a closeGate
 * result with no failover command; anything else, or an exception, shows an error.
 */
package com.dalmedex.core.activities.ui.access

import android.util.Log
import com.dalmedex.core.models.models.DeviceGroupFacts
import com.dalmedex.core.repository.InteractionRepository
import com.dalmedex.sdk.models.AccessCode

internal suspend fun AccessFragment.closeGateViaInternetTask(nodeId: Int, deviceGroup: DeviceGroupFacts, accessCode: AccessCode) {
    try {
        val response = InteractionRepository.closeGate(
            nodeId,
            deviceGroup.siteId,
            accessCode.code,
            deviceGroup.zoneIsInRange
        )
        if (response.data?.closeGate == null) {
            showSomethingWentWrong(false)
        } else {
            val failoverCommand = response.data?.closeGate?.failoverCommand
            // A returned failover command counts as a failure here and is not carried out.
            if (failoverCommand == null) {
                completeGateClosing()
            } else {
                showSomethingWentWrong(false)
            }
        }
    } catch (exception: Exception) {
        Log.d(tag, "Failed to open via Internet", exception)
        showSomethingWentWrong(false)
    }
}
