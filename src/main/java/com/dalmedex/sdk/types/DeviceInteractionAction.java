package com.dalmedex.sdk.types;

/**
 * What an interaction asks a barrier to do.
 */
public enum DeviceInteractionAction {
    OPEN
}
