/*
 * Opens the gate without a session by calling completeGateOpening with its default argument.
 */
package com.dalmedex.core.services.parks

suspend fun ParkingOptionsService.triggerSessionlessOpening()= completeGateOpening()
