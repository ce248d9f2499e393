/*
 * Reacts to the outcome of ending a parking session. On "OK" it turns the slider icon into a
 * success-coloured check, waits one second, then either completes a gated session (failover) or
 * shows the end-session dialog. On any other result it may abort the session first, then shows an
 * error. All follow-up work runs in the activity's coroutine scope.
 */
package com.dalmedex.core.activities

import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.sdk.types.DeviceInteractionMethod
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Handles the result of ending a parking session.
 */
internal class EndParkingSessionResultAction(
    private val activity: SessionActivity
) {
    operator fun invoke(
        result: String,
        method: DeviceInteractionMethod,
        errorMessage: String?
    ) {
        // Only the exact string "OK" counts as success; anything else takes the error branch, and
        // errorMessage is not read here.
        if (result == "OK") {
            activity.continueWifiLoop = false
            activity.binding.parkingSlider.iconColor =
                ContextCompat.getColor(activity, R.color.colorSuccess)
            activity.binding.parkingSlider.sliderIcon = R.drawable.ic_check

            activity.scope.launch {
                // The one-second pause keeps the check icon visible before the next step.
                delay(1000)

                if (method == DeviceInteractionMethod.FAILOVER) {
                    activity.completeEndingGatedSession()
                } else {
                    activity.showEndSessionDialog(CacheRepository.SESSION.ENDING_PARKING_SESSION)
                }
            }
        } else {
            activity.scope.launch {
                if (CacheRepository.APP.ABORT_PARKING_SESSION_HASH != null &&
                    method == DeviceInteractionMethod.FAILOVER
                ) {
                    // Abort only when an abort hash is cached and the failover method was used;
                    // the error screen is shown either way.
                    activity.abortParkingSession()
                }
                activity.showSomethingWentWrong()
            }
        }
    }
}
