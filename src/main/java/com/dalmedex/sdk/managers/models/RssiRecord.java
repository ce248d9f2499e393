/*
 * Immutable pair of an int RSSI reading and the Timestamp it was taken at, both set once in the
 * constructor and only read back.
 */
package com.dalmedex.sdk.managers.models;

import java.sql.Timestamp;

/**
 * One RSSI reading and when it was taken.
 */
public class RssiRecord {
    private final int value;
    private final Timestamp timestamp;

    public RssiRecord(int value, Timestamp timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public int getValue() { return value; }

    public Timestamp getTimestamp() { return timestamp; }
}
