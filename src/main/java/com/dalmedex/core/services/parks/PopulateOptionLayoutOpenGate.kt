/*
 * Handles the open-gate option by delegating directly to the service's openGate.
 */
package com.dalmedex.core.services.parks

suspend fun ParkingOptionsService.populateOptionLayoutOpenGate() {
    openGate()
}
