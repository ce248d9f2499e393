package com.dalmedex.sdk.helpers;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Turns the ISO 8601 expiry of an access code into the epoch seconds that packets carry. Parsing
 * follows AccessCode.hasExpired: a string without an offset is read in the default time zone.
 */
public class DateHelper {
    private DateTime date;

    public DateHelper convert(String isoDate) {
        date = ISODateTimeFormat.dateTimeParser().parseDateTime(isoDate);

        return this;
    }

    public long toEpoch() {
        return date.getMillis() / 1000L;
    }
}
