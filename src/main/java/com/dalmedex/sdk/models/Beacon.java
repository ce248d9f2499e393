package com.dalmedex.sdk.models;

import com.dalmedex.sdk.configuration.DalmedexManagerConfiguration;
import com.dalmedex.sdk.managers.DalmedexManager;
import com.dalmedex.sdk.metadata.Metadata;

/**
 * The Beacon object represents a beacon belonging to a barrier.
 */
public class Beacon extends Device {
    public Beacon() {}

    /**
     * {@link Beacon} constructor
     * @param bluetoothId Bluetooth ID of the beacon
     *@param rssiThreshold RSSI staging threshold
     */
    public Beacon(String bluetoothId, Integer rssiThreshold) {
        setBluetoothId(bluetoothId);
        setRssiThreshold(rssiThreshold);
    }

    /**
     * Checks if there is enough data in the metadata object to validate.
     * @return Boolean indicating if there is enough data.
     */
    public Boolean canValidate() {
        // The manager is fetched before the null checks. Missing metadata or missing configuration
        // each give false, never null.
        DalmedexManager manager = DalmedexManager.getInstance();
        DalmedexManagerConfiguration config = manager.getConfig();

        if (metadata == null) {
            return false;
        }

        if (config == null) {
            return false;
        }

        // Uses the unaveraged reading with an inclusive comparison, unlike isActive, which needs
        // the raw value strictly above the threshold.
        return metadata.getRawRssi() >= config.getValidationBeaconThreshold();
    }

    /**
     * Get the {@link com.dalmedex.sdk.data.models.Beacon} object of the class.
     * @return com.dalmedex.sdk.data.models.Beacon the beacon object.
     */
    public com.dalmedex.sdk.data.models.Beacon toDataModel() {
        return new com.dalmedex.sdk.data.models.Beacon(this.getBluetoothId(), this.getRssiThreshold());
    }
}
