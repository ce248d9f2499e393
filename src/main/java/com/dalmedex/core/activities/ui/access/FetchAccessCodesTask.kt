/*
 * Fetches access codes and caches them in the SDK manager, then, if asked, opens or closes the
 * gate over the internet with a code read back from that cache; opening wins when both flags are
 * set. Errors are logged, and shown to the user only for a requested gate action.
 */
package com.dalmedex.core.activities.ui.access

import android.util.Log
import com.dalmedex.core.models.models.DeviceGroupFacts
import com.dalmedex.core.repository.AccessCodesRepository
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.AccessCode
import com.dalmedex.sdk.models.AccessCodes
import com.dalmedex.sdk.models.DeviceInteraction

internal suspend fun AccessFragment.fetchAccessCodesTask(openGate: Boolean, deviceGroup: DeviceGroupFacts, nodeInteraction: DeviceInteraction?, nodeId: Int, closeGate: Boolean) {
    try {
        val response = AccessCodesRepository.getAccessCodes(10)
        response.errors?.forEach { error ->
            Log.d(tag, error.message)
        }
        // Throws if data or getAccessCodes is null; the catch below then caches nothing and shows
        // the requested gate action as failed.
        val accessCodes = response.data!!.getAccessCodes!!.map {
            // Null entries still become AccessCode objects with all-null fields rather than being
            // dropped.
            AccessCode(it?.code, it?.signature, it?.fallbackSignature, it?.expiry)
        }
        if (openGate) {
            DalmedexManager.getInstance().cacheAccessCodes(AccessCodes(accessCodes), false)
            openGateViaInternet(DalmedexManager.getInstance().getAccessCode(), deviceGroup, nodeInteraction, nodeId)
        } else if (closeGate) {
            DalmedexManager.getInstance().cacheAccessCodes(AccessCodes(accessCodes), false)
            closeGateViaInternet(DalmedexManager.getInstance().getAccessCode(), deviceGroup, nodeId)
        } else {
            // Only this plain prefetch passes true to cacheAccessCodes; both gate paths pass
            // false.
            DalmedexManager.getInstance().cacheAccessCodes(AccessCodes(accessCodes), true)
        }
    } catch (exception: Exception) {
        Log.d(tag, "Failed to fetch access codes", exception)
        // isAdded keeps the error from being shown once the fragment is detached.
        if ((openGate || closeGate) && isAdded) showSomethingWentWrong(openGate)
    }
}
