package com.dalmedex.sdk.types;

/**
 * Why a barrier is opened. Stored and sent in the string form of Constants.IntentToStringMap.
 */
public enum DeviceInteractionIntent {
    ENTRY,
    EXIT,
    SESSIONLESS
}
