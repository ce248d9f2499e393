/*
 * Entry point after a slide gesture; it delegates straight to openGate.
 */
package com.dalmedex.core.services.parks

internal fun ParkingOptionsService.openGateAfterSlide() {
    openGate()
}
