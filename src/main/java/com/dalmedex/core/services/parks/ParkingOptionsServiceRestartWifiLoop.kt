/*
 * Sets continueWifiLoop to true before calling startWifiLoop, so the loop runs again.
 */
package com.dalmedex.core.services.parks

internal suspend fun ParkingOptionsService.restartWifiLoop() {
    continueWifiLoop = true
    startWifiLoop()
}
