package com.dalmedex.sdk.types;

/**
 * State of the manager reported through onStatusChange.
 */
public enum DalmedexManagerStatus {
    IDLE,
    SCANNING,
    SENDING
}
