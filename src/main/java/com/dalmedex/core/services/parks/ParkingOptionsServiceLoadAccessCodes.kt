/*
 * Fetches access codes, maps them to SDK AccessCode objects and caches them in the manager; with
 * openGate true it then starts a gate interaction using the manager's accessCode. Any failure,
 * including a null response, reaches the listener.
 */
package com.dalmedex.core.services.parks

import com.dalmedex.core.repository.AccessCodesRepository
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.AccessCode
import com.dalmedex.sdk.models.AccessCodes

internal suspend fun ParkingOptionsService.loadAccessCodes(openGate: Boolean) {
    try {
        val codes = AccessCodesRepository
            .getAccessCodes(10)
            .data!!
            .getAccessCodes!!
            .map {
                // Null list entries become codes with all-null fields rather than being skipped.
                AccessCode(it?.code, it?.signature, it?.fallbackSignature, it?.expiry)
            }

        if (openGate) {
            // The codes are cached before the interaction reads DalmedexManager's accessCode.
            DalmedexManager.getInstance().cacheAccessCodes(AccessCodes(codes), false)
            startGateInteraction(DalmedexManager.getInstance().accessCode)
        } else {
            DalmedexManager.getInstance().cacheAccessCodes(AccessCodes(codes), true)
        }
    } catch (e: Exception) {
        listener.onError(e)
    }
}
