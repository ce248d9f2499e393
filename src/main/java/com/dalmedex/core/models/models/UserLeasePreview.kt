package com.dalmedex.core.models.models

/**
 * Represents the product and its price that a user will receive upon confirmation
 *
 * @property feePerTerm    price
 * @property durationType  duration type
 * @property dailyFees     list of fees for charged days
 */
data class UserLeasePreview(
    val feePerTerm: Double?,
    val durationType: String?,
    val dailyFees: List<DailyFee>?
)
