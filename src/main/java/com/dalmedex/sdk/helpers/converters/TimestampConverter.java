/*
 * Converts between nullable epoch-millisecond Long values and java.sql.Date, passing null through
 * unchanged in both directions.
 */
package com.dalmedex.sdk.helpers.converters;

import java.sql.Date;

public class TimestampConverter {
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
