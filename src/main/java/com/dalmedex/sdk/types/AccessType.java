package com.dalmedex.sdk.types;

/**
 * Direction a barrier serves. Barriers carry it as a string, compared upper-cased with these names.
 */
public enum AccessType {
    ENTRY,
    EXIT,
    ENTRY_AND_EXIT
}
