package com.dalmedex.core.services.parks

import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.sdk.types.DeviceInteractionMethod

// on failover with a cached abort hash, abort the parking session. Otherwise just show an error
internal fun ParkingOptionsService.abortOrShowSomethingWentWrong(type: DeviceInteractionMethod) {
    // Aborting needs both a cached abort hash and failover; every other case shows the error.
    if (CacheRepository.APP.ABORT_PARKING_SESSION_HASH != null && type == DeviceInteractionMethod.FAILOVER) {
        abortParkingSession()
    } else {
        showSomethingWentWrong()
    }
}
