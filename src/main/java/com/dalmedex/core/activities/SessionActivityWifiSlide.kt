/*
 * Sets continueWifiLoop to true before calling startWifiLoop when slide loading starts.
 */
package com.dalmedex.core.activities

suspend fun SessionActivity.onSlideLoadingStarted() {
    continueWifiLoop = true
    startWifiLoop()
}
