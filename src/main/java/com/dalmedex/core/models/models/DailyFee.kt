package com.dalmedex.core.models.models

/**
 * Represents fee for a day
 *
 * @property fee         price
 */
data class DailyFee(
    val fee: Double
)
