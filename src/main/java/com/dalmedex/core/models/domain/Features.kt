/*
 * Three mutable flags, compared by value, serializable through both kotlinx and Java
 * serialization.
 */
package com.dalmedex.core.models.domain

import kotlinx.serialization.Serializable

@Serializable
data class Features(
    var payByPlate: Boolean,
    var bookings: Boolean,
    var socialButtons: Boolean
) : java.io.Serializable
