/*
 * Carries rate data: per-unit fee, cap, start and end bounds with fees and units, scale, and
 * display strings.
 */
package com.dalmedex.core.models.domain

import kotlinx.serialization.Serializable

/**
 * Supports both kotlinx and Java serialization; every field may be null.
 */
@Serializable
class CachedVariedRate(
    val feePerUnit: Double?,
    val maxFee: Double?,
    val start: Int?,
    val startFee: Double?,
    val startUnit: String?,
    val end: Int?,
    val endFee: Double?,
    val endUnit: String?,
    val scale: Int?,
    val unit: String?,
    val hasScale: Boolean?,
    val time: String?,
    val cost: String?
) : java.io.Serializable
