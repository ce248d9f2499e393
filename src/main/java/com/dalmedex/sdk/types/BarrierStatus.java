package com.dalmedex.sdk.types;

/**
 * Connection state a barrier advertises in the first character of its manufacturer data.
 */
public enum BarrierStatus {
    OFFLINE,
    CONNECTING,
    CONNECTED,
    UPDATING
}
