/*
 * Holds one opening-hour entry with time strings and an int weekday.
 */
package com.dalmedex.core.models.domain

import com.dalmedex.core.graphql.type.OpeningHourType
import kotlinx.serialization.Serializable

/**
 * Supports both kotlinx and Java serialization.
 */
@Serializable
class OpeningHour(
    val fromTime: String,
    val toTime: String,
    val isHidden: Boolean?,
    val dayOfTheWeek: Int,
    val customDate: String?,
    val openingHourType: OpeningHourType?,
) : java.io.Serializable
