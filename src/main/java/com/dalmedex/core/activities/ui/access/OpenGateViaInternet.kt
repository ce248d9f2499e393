/*
 * Asks InteractionRepository to open a gate and finishes in one of three ways. With no openGate
 * result, the fragment shows an error. With a failover command, that command and its IV go into
 * the given DeviceInteraction, a failover timeout starts for the access code, and DalmedexManager
 * sends the interaction; its callback launches completeGateOpeningTask in scope. Otherwise
 * completeGateOpening runs at once. Any exception along the way ends in the error message.
 */
package com.dalmedex.core.activities.ui.access

import android.util.Log
import com.dalmedex.core.models.models.DeviceGroupFacts
import com.dalmedex.core.repository.InteractionRepository
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.AccessCode
import com.dalmedex.sdk.models.BLEOpenCommand
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.types.DeviceInteractionIntent
import com.dalmedex.sdk.types.DeviceInteractionMethod
import kotlinx.coroutines.launch

internal suspend fun AccessFragment.runOpenGateViaInternet(nodeId: Int, deviceGroup: DeviceGroupFacts, accessCode: AccessCode, nodeInteraction: DeviceInteraction?) {

    try {

        // The site id and zone range flag come from the device group, and only the code string is
        // taken from accessCode.
        val openGateResponse = InteractionRepository.openGate(nodeId, deviceGroup.siteId, accessCode.code, deviceGroup.zoneIsInRange)

        if(openGateResponse.data?.openGate == null) {
            showSomethingWentWrong()
            return
        }

        // A failover command means the gate is opened by sending the returned command and IV
        // through DalmedexManager.
        if(openGateResponse.data?.openGate?.failoverCommand != null) {

            nodeInteraction?.apply {
                intent = DeviceInteractionIntent.SESSIONLESS
                method = DeviceInteractionMethod.FAILOVER
                // The third BLEOpenCommand argument stays null, and only the command and IV come
                // from the response.
                failoverCommand = BLEOpenCommand(openGateResponse.data?.openGate?.failoverCommand?.command,
                    openGateResponse.data?.openGate?.failoverCommand?.iv, null)

                this.accessCode = accessCode

                // accessCode was assigned just above, so the non-null assertion holds here.
                startFailoverTimeout(this.accessCode!!.code)

                DalmedexManager.getInstance().send(this) { session, method, message ->
                    scope.launch {
                        completeGateOpeningTask(session)
                    }
                }
            }
            // Without a nodeInteraction the command cannot be sent, so report failure.
            if (nodeInteraction == null) showSomethingWentWrong()
            return
        }

        // no failover command, we got the gate open!
        completeGateOpening()


    } catch(ex: Exception) {
        // If showing the error throws too, the exception is logged under tag and the error is
        // shown once more.
        try {
            showSomethingWentWrong()
        } catch (ex: Exception) {
            Log.d(tag, "Failed to open via Internet", ex)
            showSomethingWentWrong()
        }
        return
    }
}
