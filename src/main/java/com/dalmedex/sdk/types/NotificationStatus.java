package com.dalmedex.sdk.types;

/**
 * Delivery result the app reports for a queued interaction through notify.
 */
public enum NotificationStatus {
    DELIVERED,
    FAILED
}
