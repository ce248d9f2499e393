package com.dalmedex.core.models.models

/**
 * A booking as the booking screen shows it: dates and times already formatted, with its PIN and place.
 */
data class BookingModel(
    val entryDate: String,
    val entryTime: String,
    val exitDate: String,
    val exitTime: String,
    val pin: String?,
    val locationAddress: String?,
    val locationName: String?,
    val latitude: Double?,
    val longitude: Double?,
)
