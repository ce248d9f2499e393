package com.dalmedex.sdk.types;

/**
 * State of a device's metadata.
 */
public enum DeviceStatus {
    CONNECTED
}
