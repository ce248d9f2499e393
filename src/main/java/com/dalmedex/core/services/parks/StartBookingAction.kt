/*
 * Wraps one bottom-sheet option as a no-argument callback that starts booking it through the
 * service.
 */
package com.dalmedex.core.services.parks

import com.dalmedex.core.models.map.BottomSheetOption

internal class StartBookingAction(private val service: ParkingOptionsService, private val option: BottomSheetOption) : () -> Unit {
    override fun invoke() {
        service.startBooking(option)
    }
}
