package com.dalmedex.core.services.parks

// completes the gate opening for the current interaction type
internal suspend fun ParkingOptionsService.completeParkingSessionGate() =
    completeGateOpening(interactingTypeIsSessioned)
