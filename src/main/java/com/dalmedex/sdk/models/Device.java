package com.dalmedex.sdk.models;

import android.bluetooth.BluetoothDevice;

import com.dalmedex.sdk.metadata.Metadata;

/**
 * Base for barriers and beacons. It holds the Bluetooth identity, the RSSI thresholds and the
 * metadata carrying the RSSI history.
 */
public abstract class Device {
    BluetoothDevice bluetoothDevice;
    String bluetoothId;
    Integer defaultRssiThreshold;
    Metadata metadata;
    Integer rssiThreshold = null;

    /**
     * Is the device active: true, or false.
     * @return boolean the device is active
     */
    public boolean isActive() {
        // Needs metadata, a raw reading and a threshold, and the raw value must be strictly above
        // the threshold. With a threshold of -80, a raw -80 is inactive and -79 is active.
        return getMetadata() != null && getMetadata().getRawRssi() > Integer.MIN_VALUE && getRssiThreshold() != null &&
                (getMetadata().getRawRssi() > getRssiThreshold());
    }

    /**
     * Is the device known: true, or false.
     * @return boolean the device is known
     */
    public boolean isKnown() {
        // Uses the averaged RSSI, so calling this also drops old records from the history.
        return getMetadata() != null && getMetadata().getRssi() > Integer.MIN_VALUE;
    }

    /**
     * Get the rssi threshold for the device .
     * @return Integer the rssi threshold
     */
    public Integer getRssiThreshold() {
        // An explicit threshold overrides the default. With neither set this returns null, and
        // isActive then returns false.
        if (rssiThreshold == null) {
            return getDefaultRssiThreshold();
        }

        return rssiThreshold;
    }

    /**
     * Is the device as readable rssi value: true, or false.
     * @return boolean the rssi value is readable.
     */
    public boolean hasReadableRssi() {
        // Prefers the averaged value when the device is known, otherwise the last raw reading.
        // Integer.MIN_VALUE and 127 both count as unreadable.
        int rssi = Integer.MIN_VALUE;
        if (metadata != null) {
            if (isKnown()) {
                rssi = metadata.getRssi();
            } else {
                rssi = metadata.getRawRssi();
            }
        }
        return rssi != Integer.MIN_VALUE && rssi != 127;
    }

    /**
     * Get the device's Bluetooth class object.
     * @return BluetoothDevice the class object.
     */
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    /**
     * Get the device's Bluetooth ID.
     * @return String the Bluetooth ID.
     */
    public String getBluetoothId() {
        return bluetoothId;
    }

    /**
     * Get the device's default RSSI threshold.
     * @return Integer the default rssi threshold.
     */
    public Integer getDefaultRssiThreshold() {
        return defaultRssiThreshold;
    }

    /**
     * Get the device's metadata status object.
     * @return Metadata the metadata object.
     */
    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * Set the device's class object.
     * @param bluetoothDevice the new class object.
     */
    public void setBluetoothDevice(android.bluetooth.BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    /**
     * Set the device's Bluetooth ID.
     * @param bluetoothId the new Bluetooth ID.
     */
    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    /**
     * Set the device's default RSSI threshold.
     * @param defaultRssiThreshold the new default RSSI threshold.
     */
    public void setDefaultRssiThreshold(Integer defaultRssiThreshold) {
        this.defaultRssiThreshold = defaultRssiThreshold;
    }

    /**
     * Set the device's metadata object.
     * @param metadata the new metadata object.
     */
    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Set the device's RSSI threshold.
     * @param rssiThreshold the new RSSI threshold.
     */
    public void setRssiThreshold(Integer rssiThreshold) {
        this.rssiThreshold = rssiThreshold;
    }
}
