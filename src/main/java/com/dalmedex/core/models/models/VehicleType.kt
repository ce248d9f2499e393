/*
 * The fixed set of vehicle body types that VehicleDetails refers to.
 */
package com.dalmedex.core.models.models

enum class VehicleType {
    Sedan,
    Van,
    FourWheelDrive
}
