/*
 * Lists display labels for days, hours, minutes and seconds, each with a singular and a plural
 * form.
 */
package com.dalmedex.core.helpers.extensions

enum class TimeUnit(val unit: String) {
    SINGLE_DAY_UNIT("Day"),
    MULTIPLE_DAY_UNIT("Days"),

    SINGLE_HOUR_UNIT("Hour"),
    MULTIPLE_HOUR_UNIT("Hours"),

    SINGLE_MINUTE_UNIT("Min"),
    MULTIPLE_MINUTE_UNIT("Mins"),

    SINGLE_SECOND_UNIT("Second"),
    MULTIPLE_SECOND_UNIT("Seconds")
}
