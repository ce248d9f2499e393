/*
 * Display details for one vehicle type: description, criteria and icon resource.
 */
package com.dalmedex.core.models.models

data class VehicleDetails(val description: String, val criteria: String, val type: VehicleType, val iconRes: Int)
