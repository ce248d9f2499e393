/*
 * Renders a Kotlin Duration as words such as "1 Day 2 Hours 5 Minutes", working from days down to
 * a chosen smallest unit. format peels whole days, hours, minutes and seconds off a running
 * remainder in turn and names each with unitDisplayName.
 */
package com.dalmedex.core.helpers

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object DurationUtil {
    /**
     * Declared largest first; format depends on this order when it walks values().
     */
    enum class Unit {
        DAY, HOUR, MINUTE, SECOND
    }

    private fun unitDisplayName(unit: Unit, value: Long): String = when (unit) {
        Unit.DAY -> if (value == 1L) "Day" else "Days"
        Unit.HOUR -> if (value == 1L) "Hour" else "Hours"
        Unit.MINUTE -> if (value == 1L) "Minute" else "Minutes"
        Unit.SECOND -> if (value == 1L) "Second" else "Seconds"
    }

    private fun calculateComponent(unit: Unit, remainder: Duration): Long {
        return when (unit) {
            Unit.DAY -> remainder.toLong(DurationUnit.DAYS)
            Unit.HOUR -> remainder.toLong(DurationUnit.HOURS)
            Unit.MINUTE -> remainder.toLong(DurationUnit.MINUTES)
            Unit.SECOND -> remainder.toLong(DurationUnit.SECONDS)
        }
    }

    fun format(duration: Duration, smallestUnit: Unit = Unit.MINUTE): String {
        var remainder = duration
        val parts = mutableListOf<String>()

        for (unit in Unit.values()) {
            val value = calculateComponent(unit, remainder)
            val durationUnit = when (unit) {
                Unit.DAY -> value.toDuration(DurationUnit.DAYS)
                Unit.HOUR -> value.toDuration(DurationUnit.HOURS)
                Unit.MINUTE -> value.toDuration(DurationUnit.MINUTES)
                Unit.SECOND -> value.toDuration(DurationUnit.SECONDS)
            }
            // Subtracting the whole units leaves only what the next, smaller unit must show:
            // 26h30m yields "1 Day" and leaves 2h30m.
            remainder -= durationUnit
            val displayName = unitDisplayName(unit, value)
            // Zero parts are dropped except the smallest unit, so 30 seconds with MINUTE as
            // smallest gives "0 Minutes" rather than an empty string.
            if (value > 0) {
                parts.add("$value $displayName")
            } else if (unit == smallestUnit) {
                parts.add("0 $displayName")
            }
            if (unit == smallestUnit) break
        }

        return parts.joinToString(" ")
    }
}
