/*
 * Pairs an Android BLE ScanResult with a java.sql.Timestamp in a mutable holder; the constructor
 * routes both values through the setters, and neither value is checked for null.
 */
package com.dalmedex.sdk.models;

import android.bluetooth.le.ScanResult;

import java.sql.Timestamp;

/**
 * Wrapper class around a {@link ScanResult} holding a timestamp.
 */
public class DalmedexScanResult {

    ScanResult scan;

    Timestamp timestamp;

    public DalmedexScanResult(final ScanResult scan, final Timestamp timestamp) {
        this.setScan(scan);
        this.setTimestamp(timestamp);
    }

    public ScanResult getScan() { return this.scan; }

    public Timestamp getTimestamp() { return this.timestamp; }

    public void setScan(final ScanResult scan) { this.scan = scan; }

    public void setTimestamp(final Timestamp timestamp) { this.timestamp = timestamp; }
}
