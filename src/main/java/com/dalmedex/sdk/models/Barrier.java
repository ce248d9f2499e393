package com.dalmedex.sdk.models;

import com.dalmedex.sdk.models.mock.MockBarrier;

import java.util.ArrayList;
import java.util.List;

/**
 * The Barrier object contains all of the access information for entry and connection methods.
 */
public class Barrier extends Device {
    /**
     * The String and Integer fields stay null until set, while id and siteId default to 0.
     */
    String accessType;
    Integer averageBeaconRssi;
    List<Beacon> beacons;
    List<BLEOpenCommand> bleOpenCommands;
    String broadcasting;
    String communicationMethod;
    boolean hasSession;
    int id;
    Integer laneId;
    boolean loopDetection;
    String name;
    boolean offlineOnly;
    boolean onlineOnly;
    boolean preAuthCommand;
    boolean preAuthEnabled;
    int siteId;

    public Barrier() {}

    /**
     * {@link Barrier} constructor
     * @param nodeId ID of the backend barrier
     * @param laneId ID of the backend lane
     * @param bluetoothId Bluetooth ID of the gate
     * @param name Barrier's name
     * @param accessType Barrier's access type
     * @param communicationMethod Barrier's communication method
     * @param onlineOnly Indicates if barrier has online enabled
     * @param offlineOnly Indicates if barrier has offline enabled
     * @param loopDetection Indicates if barrier has loop detection
     * @param preAuthCommand Indicates if barrier can use a cached command
     * @param preAuthEnabled Indicates if barrier has cached commands enabled
     * @param rssiThreshold Barrier's RSSI staging threshold
     * @param siteId ID of the barrier's site
     */
    public Barrier(int nodeId,
                   Integer laneId,
                   String bluetoothId,
                   String name,
                   String accessType,
                   String communicationMethod,
                   boolean onlineOnly,
                   boolean offlineOnly,
                   boolean loopDetection,
                   boolean preAuthCommand,
                   boolean preAuthEnabled,
                   Integer rssiThreshold,
                   int siteId) {
        // This constructor leaves beacons and bleOpenCommands null, so getStatistics fails until
        // setBeacons is called.
        setId(nodeId);
        setLaneId(laneId);
        setBluetoothId(bluetoothId);
        setName(name);
        setAccessType(accessType);
        setCommunicationMethod(communicationMethod);
        setOnlineOnly(onlineOnly);
        setOfflineOnly(offlineOnly);
        setLoopDetection(loopDetection);
        setPreAuthCommand(preAuthCommand);
        setPreAuthEnabled(preAuthEnabled);
        setRssiThreshold(rssiThreshold);
        setSiteId(siteId);
    }

    /**
     * {@link Barrier} constructor
     * @param nodeId ID of the backend node object
     * @param laneId ID of the backend lane
     * @param bluetoothId Bluetooth ID of the gate
     * @param name Barrier's name
     * @param accessType Barrier's access type
     * @param communicationMethod Barrier's communication method
     * @param onlineOnly Indicates if barrier has online enabled
     * @param offlineOnly Indicates if barrier has offline enabled
     * @param loopDetection Indicates if barrier has loop detection
     * @param preAuthCommand Indicates if barrier can use a cached command
     * @param preAuthEnabled Indicates if barrier has cached commands enabled
     * @param rssiThreshold Barrier's RSSI staging threshold
     * @param bleOpenCommands Barrier's cached commands
     * @param beacons Barrier's beacons
     */
    public Barrier(int nodeId, Integer laneId,
                   String bluetoothId,
                   String name,
                   String accessType,
                   String communicationMethod,
                   boolean onlineOnly,
                   boolean offlineOnly,
                   boolean loopDetection,
                   boolean preAuthCommand,
                   boolean preAuthEnabled,
                   Integer rssiThreshold,
                   List<BLEOpenCommand> bleOpenCommands,
                   List<Beacon> beacons) {
        // This constructor does not set siteId, which stays 0. The beacon and command lists are
        // stored as given.
        setId(nodeId);
        setLaneId(laneId);
        setBluetoothId(bluetoothId);
        setName(name);
        setAccessType(accessType);
        setCommunicationMethod(communicationMethod);
        setOnlineOnly(onlineOnly);
        setOfflineOnly(offlineOnly);
        setLoopDetection(loopDetection);
        setPreAuthCommand(preAuthCommand);
        setPreAuthEnabled(preAuthEnabled);
        setRssiThreshold(rssiThreshold);
        setBleOpenCommands(bleOpenCommands);
        setBeacons(beacons);
    }

    /**
     * Checks if the barrier has active beacons that are in range.
     * @return boolean if the barrier has active beacons.
     */
    public boolean hasActiveBeacons() {
        // A null beacon list counts as no active beacons, and one active beacon is enough to
        // return true.
        if (beacons != null) {
            for (Beacon beacon: beacons) {
                if (beacon.isActive()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks if the barrier has beacons.
     * @return boolean if the barrier has beacons.
     */
    public boolean hasBeacons() {
        // Returns false for both a null list and an empty list.
        return beacons != null && beacons.size() > 0;
    }

    /**
     * Checks if the access method is being broadcasted.
     * @param accessMethodBroadcastId broadcast ID to check for.
     * @return boolean if the broadcast is what the barrier is advertising.
     */
    public boolean isBroadcasting(String accessMethodBroadcastId) {
        // This is an exact, case-sensitive match. A barrier with no broadcasting value never
        // matches, even for a null argument.
        return broadcasting != null && broadcasting.equals(accessMethodBroadcastId);
    }

    /**
     * Checks if loop detection is activated.
     * @return boolean if loop detection is activated.
     */
    public boolean loopIsActivated() {
        // Depends only on the broadcast value, not on the loopDetection flag.
        return isBroadcasting("FE40");
    }

    public com.dalmedex.sdk.data.models.Barrier toDataModel() {
        // Passes the rssiThreshold field directly, so a null threshold stays null instead of
        // falling back to the default. Beacons, commands, session and broadcasting values are not
        // carried over.
        return new com.dalmedex.sdk.data.models.Barrier(
                this.getId(),
                this.getLaneId(),
                this.getBluetoothId(),
                this.getName(),
                this.getAccessType(),
                this.getCommunicationMethod(),
                this.isOnlineOnly(),
                this.isOfflineOnly(),
                this.hasLoopDetection(),
                this.hasPreAuthCommand(),
                this.isPreAuthEnabled(),
                this.rssiThreshold,
                this.getSiteId()
        );
    }

    /**
     * Get a list of statistics for the gate.
     * @return a list of statistics for the gate.
     */
    public List<Statistic> getStatistics() {
        // Requires beacons and metadata to be non-null; if either is null, a NullPointerException
        // is thrown.
        List<Statistic> statistics = new ArrayList<>();

        int beaconQuantity = beacons.size();
        int activeBeacons = 0;

        for (Beacon beacon : beacons) {
            if (beacon.isActive()) {
                activeBeacons++;
            }
        }

        String beaconString = "Beacon";
        String activeBeaconString = "Beacon";

        // Any count other than one is plural, so zero reads "no Beacons".
        if (beaconQuantity != 1) {
            beaconString += "s";
        }

        if (activeBeacons != 1) {
            activeBeaconString += "s";
        }

        // Each beacon statistic passes only when the count is above zero.
        statistics.add(new Statistic(Statistic.Name.BEACON_COUNT, "Gate has " + (beaconQuantity == 0 ? "no" : beaconQuantity) + " " + beaconString, beaconQuantity, beaconQuantity > 0 ? Statistic.Outcome.PASS : Statistic.Outcome.FAIL));
        statistics.add(new Statistic(Statistic.Name.ACTIVE_BEACON_COUNT, "Gate has " + (activeBeacons == 0 ? "no" : activeBeacons) + " " + activeBeaconString + " in range", activeBeacons, activeBeacons > 0 ? Statistic.Outcome.PASS : Statistic.Outcome.FAIL));
        // Reports the configured flag, while the next statistic reports whether the loop is
        // currently broadcasting.
        statistics.add(new Statistic(Statistic.Name.LOOP_DETECTION, "Gate " + (loopDetection ? "has" : "does not have") + " loop detection", loopDetection, loopDetection ? Statistic.Outcome.PASS : Statistic.Outcome.FAIL));

        boolean loopIsActivated = loopIsActivated();
        statistics.add(new Statistic(Statistic.Name.LOOP_ACTIVATED, "Gate's loop is" + (loopIsActivated ? "" : " not") + " activated", loopIsActivated, loopIsActivated ? Statistic.Outcome.PASS : Statistic.Outcome.FAIL));

        metadata.getRawRssi();
        // Reading the averaged RSSI also prunes old records from the metadata history.
        int rssi = metadata.getRssi();
        // Reads "not in range" when the gate is inactive or has no fresh records. The value,
        // possibly Integer.MIN_VALUE, is still attached.
        statistics.add(new Statistic(Statistic.Name.AVERAGE_GATE_RSSI, isActive() && rssi > Integer.MIN_VALUE ? "Gate RSSI is " + rssi : "Gate is not in range", rssi, Statistic.Outcome.VALUE));

        int beaconRssi = averageBeaconRssi != null ? averageBeaconRssi : Integer.MIN_VALUE;
        statistics.add(new Statistic(Statistic.Name.AVERAGE_BEACON_RSSI, "Average Beacon RSSI is " + ((activeBeacons > 0 && beaconRssi > Integer.MIN_VALUE) ? beaconRssi : "n/a"), beaconRssi, Statistic.Outcome.VALUE));
        statistics.add(new Statistic(Statistic.Name.ACCESS_TYPE, "Access Type is " + accessType, accessType, Statistic.Outcome.VALUE));

        return statistics;
    }

    @Override
    public String toString() {
        // Only the name, Bluetooth ID and broadcasting value are included.
        return "Name: " + name + ", Bluetooth ID: " + bluetoothId + ", Broadcasting: " + broadcasting;
    }

    public MockBarrier mock() {
        // Unlike toDataModel, this uses getRssiThreshold, so a missing threshold is replaced by
        // the default.
        return new MockBarrier(
                this.getId(),
                this.getLaneId(),
                this.getBluetoothId(),
                this.getName(),
                this.getAccessType(),
                this.getCommunicationMethod(),
                this.isOnlineOnly(),
                this.isOfflineOnly(),
                this.hasLoopDetection(),
                this.hasPreAuthCommand(),
                this.isPreAuthEnabled(),
                this.getRssiThreshold(),
                this.getSiteId()
        );
    }

    /**
     * Get the access type.
     * @return String the access type.
     */
    public String getAccessType() {
        return accessType;
    }

    /**
     * Get the beacon's average RSSI.
     * @return Integer the average beacon RSSI.
     */
    public Integer getAverageBeaconRssi() {
        // The value is only set through setAverageBeaconRssi; no method of this class computes it.
        return averageBeaconRssi;
    }

    /**
     * Get all beacons for the barrier.
     * @return List<Beacon> all beacons for the barrier.
     */
    public List<Beacon> getBeacons() {
        return beacons;
    }

    /**
     * Get the barrier's BLE open commands.
     * @return List<BLEOpenCommand> all BLE open commands for the barrier.
     */
    public List<BLEOpenCommand> getBleOpenCommands() {
        return bleOpenCommands;
    }

    /**
     * Get the barrier's broadcasting value.
     * @return String the barrier's broadcasting value.
     */
    public String getBroadcasting() {
        return broadcasting;
    }

    /**
     * Get the barrier's communication method.
     * @return String the barrier's communication method.
     */
    public String getCommunicationMethod() {
        return communicationMethod;
    }

    /**
     * Get the barrier's ID.
     * @return int the barrier's ID.
     */
    public int getId() {
        return id;
    }

    /**
     * Get the barrier's lane ID.
     * @return Integer the barrier's lane ID.
     */
    public Integer getLaneId() {
        return laneId;
    }

    /**
     * Get the barrier's name.
     * @return String the barrier's name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the barrier's site ID.
     * @return int the barrier's site ID.
     */
    public int getSiteId() {
        return siteId;
    }

    /**
     * Check if the barrier has loop detection.
     * @return bool if the barrier has loop detection.
     */
    public boolean hasLoopDetection() {
        return loopDetection;
    }

    /**
     * Check if the barrier can use a cached command.
     * @return bool if the barrier can use a cached command.
     */
    public boolean hasPreAuthCommand() {
        return preAuthCommand;
    }

    /**
     * Check if the barrier has an active session.
     * @return bool if the barrier has an active session.
     */
    public boolean hasSession() {
        return hasSession;
    }

    public boolean isOfflineOnly() {
        return offlineOnly;
    }

    public boolean isOnlineOnly() {
        return onlineOnly;
    }

    /**
     * Check if the barrier has cached commands enabled.
     * @return bool if the barrier has cached commands enabled.
     */
    public boolean isPreAuthEnabled() {
        return preAuthEnabled;
    }

    /**
     * Set the barrier's access type.
     * @param value the new barrier's access type.
     */
    public void setAccessType(String value) { accessType = value; }

    /**
     * Set the barrier's average beacon RSSI.
     * @param value the new barrier's average beacon RSSI.
     */
    public void setAverageBeaconRssi(Integer value) {
        averageBeaconRssi = value;
    }

    /**
     * Set the beacon list for the barrier.
     * @param value the new list of beacons.
     */
    public void setBeacons(List<Beacon> value) { beacons = value; }

    /**
     * Set the barrier's BLE open commands.
     * @param value the new barrier's list of BLE open commands.
     */
    public void setBleOpenCommands(List<BLEOpenCommand> value) { bleOpenCommands = value; }

    /**
     * Set the barrier's broadcasting value.
     * @param value the new barrier's broadcasting value.
     */
    public void setBroadcasting(String value) { broadcasting = value; }

    /**
     * Set the barrier's communication method.
     * @param value the new communication method.
     */
    public void setCommunicationMethod(String value) { communicationMethod = value; }

    /**
     * Set if the barrier has an active session.
     * @param value the new active session value.
     */
    public void setHasSession(boolean value) { hasSession = value; }

    /**
     * Set the Barrier ID.
     * @param value the new Barrier ID.
     */
    public void setId(int value) { id = value; }

    /**
     * Set the Barrier lane ID.
     * @param value the new Barrier lane ID.
     */
    public void setLaneId(Integer value) { laneId = value; }

    /**
     * Set the barrier's loop detection value.
     * @param value the new loop detection value.
     */
    public void setLoopDetection(boolean value) { loopDetection = value; }

    /**
     * Set the barrier's name.
     * @param value the new barrier's name.
     */
    public void setName(String value) { name = value; }

    /**
     * Set the barrier's offline only value.
     * @param value the new offline only value.
     */
    public void setOfflineOnly(boolean value) { offlineOnly = value; }

    /**
     * Set the barrier's online only value.
     * @param value the new online only value.
     */
    public void setOnlineOnly(boolean value) { onlineOnly = value; }

    /**
     * Set the barrier's pre auth command value.
     * @param value the new pre auth command value.
     */
    public void setPreAuthCommand(boolean value) { preAuthCommand = value; }

    /**
     * Set the barrier's pre auth enabled value.
     * @param value the new pre auth value.
     */
    public void setPreAuthEnabled(boolean value) { preAuthEnabled = value; }

    /**
     * Set the barrier's site ID.
     * @param value the new barrier's site ID.
     */
    public void setSiteId(int value) {
        this.siteId = value;
    }
}
