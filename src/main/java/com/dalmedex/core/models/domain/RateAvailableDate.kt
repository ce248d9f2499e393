/*
 * Holds a start and end as preformatted strings, serializable either way.
 */
package com.dalmedex.core.models.domain

import kotlinx.serialization.Serializable

@Serializable
class RateAvailableDate(
    val startFormattedLong: String,
    val endFormattedLong: String,
) : java.io.Serializable
