package com.dalmedex.sdk.metadata;

/**
 * The metadata of a beacon: only the RSSI readings Metadata keeps.
 */
public class BeaconMetadata extends Metadata {
}
