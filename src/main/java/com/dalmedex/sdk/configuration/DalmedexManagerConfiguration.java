package com.dalmedex.sdk.configuration;

import com.dalmedex.sdk.types.AccessType;

import java.util.List;

/**
 * Settings the app hands to DalmedexManager.setConfig. The app sets the client id, the default
 * RSSI threshold and the preferred site ids; the other values keep their defaults.
 */
public class DalmedexManagerConfiguration {
    private String clientId;
    private int rssiThreshold;
    private List<Integer> siteIds;
    /**
     * Null means no preferred direction when ranking barriers.
     */
    private AccessType accessType;
    /**
     * Milliseconds a Bluetooth send waits before connecting.
     */
    private long bleDelay = 0;
    /**
     * Raw RSSI a validation beacon must reach, the value the developer screen shows.
     */
    private int validationBeaconThreshold = -75;

    public String getClientId() { return clientId; }

    public int getRssiThreshold() { return rssiThreshold; }

    public List<Integer> getSiteIds() { return siteIds; }

    public AccessType getAccessType() { return accessType; }

    public long getBleDelay() { return bleDelay; }

    public int getValidationBeaconThreshold() { return validationBeaconThreshold; }

    public void setClientId(String clientId) { this.clientId = clientId; }

    public void setRssiThreshold(int rssiThreshold) { this.rssiThreshold = rssiThreshold; }

    public void setSiteIds(List<Integer> siteIds) { this.siteIds = siteIds; }
}
