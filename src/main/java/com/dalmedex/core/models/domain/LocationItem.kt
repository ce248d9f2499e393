/*
 * Holds one named place with its coordinates and an optional timezone, serializable via
 * kotlinx.serialization.
 */
package com.dalmedex.core.models.domain

import kotlinx.serialization.Serializable

@Serializable
data class LocationItem(
    val locationId: String,
    val name: String,
    val regionCountry: String,
    val latitude: Double,
    val longitude: Double,
    val timezone: String?,
)
