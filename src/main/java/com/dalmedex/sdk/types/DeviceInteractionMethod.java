package com.dalmedex.sdk.types;

/**
 * How an interaction reaches a barrier.
 */
public enum DeviceInteractionMethod {
    BLUETOOTH,
    BLUETOOTH_AND_INTERNET,
    PRE_AUTH,
    LEGACY_BLUETOOTH,
    FAILOVER,
    INTERNET,
    UNAVAILABLE
}
