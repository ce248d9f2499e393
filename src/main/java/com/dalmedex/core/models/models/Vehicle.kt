/*
 * Serializable vehicle record with plate, type, nickname, region codes, primary flag and ANPR
 * switch.
 */
package com.dalmedex.core.models.models

import java.io.Serializable

data class Vehicle(
    val vehicleId: String,
    val numberplate: String,
    val vehicleType: String,
    val vehicleNickname: String,
    val isPrimaryVehicle: Boolean,
    val countryCode: String,
    val stateCode: String?,
    val anprEnabled: Boolean
) : Serializable
