package com.dalmedex.sdk.types;

/**
 * Kind of device group handed to onDevicesUpdated.
 */
public enum DeviceGroupType {
    SITE,
    PRIORITY,
    VALIDATION_BEACONS,
    UNKNOWN
}
