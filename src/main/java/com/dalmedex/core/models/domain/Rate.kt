/*
 * Describes a rate as immutable values: fee per unit, scale and cap, entry and exit time limits, a
 * date range, weekday settings and cached related lists. Every property is nullable, so readers
 * must handle absent values.
 */
package com.dalmedex.core.models.domain

import com.dalmedex.core.graphql.type.FeeCalculationType
import com.dalmedex.core.graphql.type.RateClass
import kotlinx.serialization.Serializable

/**
 * Both annotations let instances go through kotlinx.serialization and Java serialization, so every
 * nested type must support both. As a plain class rather than a data class, its equality is by
 * reference.
 */
@Serializable
class Rate(
    val rateId: Int?,
    val name: String?,
    val feePerUnit: Double?,
    val scale: Int?,
    val unitStaggeringScale: Int?,
    val maxFee: Double?,
    val unit: String?,
    val rateClass: RateClass?,
    val entryLaterThan: Int?,
    val entryEarlierThan: Int?,
    val exitLaterThan: Int?,
    val exitEarlierThan: Int?,
    val startDate: String?,
    val endDate: String?,
    val enterOnDay: String?,
    val exitOnDay: String?,
    val exitOnOrBeforeDay: String?,
    val feeCalculationType: FeeCalculationType?,
    val cachedOrganizationAccessGroupIDs: List<Int?>?,
    val sunday: Day?,
    val monday: Day?,
    val tuesday: Day?,
    val wednesday: Day?,
    val thursday: Day?,
    val friday: Day?,
    val saturday: Day?,
    val cachedVariedRates: List<CachedVariedRate?>?,
    val availableDates: List<RateAvailableDate>?
) : java.io.Serializable
