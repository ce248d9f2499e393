/*
 * Describes one barrier as a Room row in the Barrier table, owned by a Site through siteId, and
 * converts it to the public Barrier view model. The foreign key cascades, so deleting a Site
 * removes its barriers, and the siteId index lets that lookup and the cascade avoid a table scan.
 * The full constructor routes every argument through the setters, while the no-argument
 * constructor lets Room fill the fields itself.
 */
package com.dalmedex.sdk.data.models;

import static androidx.room.ForeignKey.CASCADE;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
    tableName = "Barrier",
    indices = {@Index("siteId")},
    foreignKeys = @ForeignKey(entity = Site.class,
                              parentColumns = "id",
                              childColumns = "siteId",
                              onDelete = CASCADE))
public class Barrier {
    @PrimaryKey private int id;
    // A nullable wrapper, so a row can store NULL for the lane, although the full constructor
    // takes a primitive int.
    private Integer laneId;
    private String bluetoothId;
    private String name;
    private String accessType;
    private String communicationMethod;
    // Stored in the column detectInGate; the Java name and the column name differ, so raw SQL must
    // use detectInGate.
    @ColumnInfo(name = "detectInGate") private boolean isOnlineOnly;
    // Stored in the column detectOutGate, which raw SQL must use instead of the field name.
    @ColumnInfo(name = "detectOutGate") private boolean isOfflineOnly;
    private boolean loopDetection;
    private boolean preAuthCommand;
    private boolean preAuthEnabled;
    // Nullable, so a barrier can be stored with no threshold at all.
    private Integer rssiThreshold;

    // Must match an existing Site id at insert time because of the foreign key.
    private int siteId;

    public Barrier() {}

    // siteId is an Integer but is unboxed into the int field by setSiteId, so passing null throws
    // NullPointerException.
    public Barrier(int id,
                   int laneId,
                   String bluetoothId,
                   String name,
                   String accessType,
                   String communicationMethod,
                   boolean isOnlineOnly,
                   boolean isOfflineOnly,
                   boolean loopDetection,
                   boolean preAuthCommand,
                   boolean preAuthEnabled,
                   Integer rssiThreshold,
                   Integer siteId) {
        super();
        setId(id);
        setLaneId(laneId);
        setBluetoothId(bluetoothId);
        setName(name);
        setAccessType(accessType);
        setCommunicationMethod(communicationMethod);
        setOnlineOnly(isOnlineOnly);
        setOfflineOnly(isOfflineOnly);
        setLoopDetection(loopDetection);
        setPreAuthCommand(preAuthCommand);
        setPreAuthEnabled(preAuthEnabled);
        setRssiThreshold(rssiThreshold);
        setSiteId(siteId);
    }

    /**
     * Returns the data model as a view model.
     * @return The Barrier view model object
     */
    public com.dalmedex.sdk.models.Barrier toViewModel() {
        // The argument order must match the view-model constructor: after communicationMethod come
        // online-only, offline-only, loop detection, pre-auth command and pre-auth enabled, all
        // booleans, so a swap compiles unnoticed. This conversion passes the site id and no beacon
        // list.
        com.dalmedex.sdk.models.Barrier viewModel =
            new com.dalmedex.sdk.models.Barrier(getId(), getLaneId(), getBluetoothId(), getName(), getAccessType(), getCommunicationMethod(),
                                             isOnlineOnly(), isOfflineOnly(), hasLoopDetection(), hasPreAuthCommand(),
                                             isPreAuthEnabled(), getRssiThreshold(), getSiteId());

        return viewModel;
    }

    public String getAccessType() { return accessType; }

    public String getBluetoothId() { return bluetoothId; }

    public String getCommunicationMethod() { return communicationMethod; }

    public int getId() { return id; }

    public Integer getLaneId() { return laneId; }

    public String getName() { return name; }

    public Integer getRssiThreshold() { return rssiThreshold; }

    public int getSiteId() { return siteId; }

    public boolean hasLoopDetection() { return loopDetection; }

    public boolean hasPreAuthCommand() { return preAuthCommand; }

    public boolean isOfflineOnly() { return this.isOfflineOnly; }

    public boolean isOnlineOnly() { return this.isOnlineOnly; }

    public boolean isPreAuthEnabled() { return preAuthEnabled; }

    public void setAccessType(String accessType) { this.accessType = accessType; }

    public void setBluetoothId(String bluetoothId) { this.bluetoothId = bluetoothId; }

    public void setCommunicationMethod(String communicationMethod) { this.communicationMethod = communicationMethod; }

    public void setId(int id) { this.id = id; }

    public void setLaneId(Integer laneId) { this.laneId = laneId; }

    public void setLoopDetection(boolean loopDetection) { this.loopDetection = loopDetection; }

    public void setName(String name) { this.name = name; }

    public void setOfflineOnly(boolean offlineOnly) { this.isOfflineOnly = offlineOnly; }

    public void setOnlineOnly(boolean onlineOnly) { this.isOnlineOnly = onlineOnly; }

    public void setPreAuthCommand(boolean preAuthCommand) { this.preAuthCommand = preAuthCommand; }

    public void setPreAuthEnabled(boolean preAuthEnabled) { this.preAuthEnabled = preAuthEnabled;  }

    public void setRssiThreshold(Integer rssiThreshold) { this.rssiThreshold = rssiThreshold; }

    public void setSiteId(int siteId) { this.siteId = siteId; }
}
