/*
 * Stores a Bluetooth beacon entry for a Barrier in the Beacon table and copies its identifier and
 * threshold into the public Beacon view model. Rows are keyed by barrierId, bluetoothId and
 * rssiThreshold together, so the same identifier can appear under one barrier with several
 * thresholds. Deleting the Barrier deletes its beacons through the cascading foreign key.
 */
package com.dalmedex.sdk.data.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

@Entity(
    tableName = "Beacon",
    primaryKeys = { "barrierId", "bluetoothId", "rssiThreshold" },
    indices = {@Index("barrierId")},
    foreignKeys = @ForeignKey(entity = Barrier.class,
                              parentColumns = "id",
                              childColumns = "barrierId",
                              onDelete = ForeignKey.CASCADE)
)
public class Beacon {
    @NonNull private String bluetoothId;
    // Part of the primary key, so it must not be null when the row is inserted.
    @NonNull private Integer rssiThreshold;

    @ColumnInfo
    private int barrierId;

    public Beacon() {}

    // Leaves barrierId at 0, so the row points at barrier 0 until setBarrierId is called; the
    // foreign key requires an existing Barrier id before insert.
    public Beacon(@NonNull String bluetoothId, Integer rssiThreshold) {
        super();
        setBluetoothId(bluetoothId);
        setRssiThreshold(rssiThreshold);
    }

    /**
     * Returns the data model as a view model.
     * @return The Beacon view model object
     */
    public com.dalmedex.sdk.models.Beacon toViewModel() {
        // barrierId is not passed on; the view model holds only the identifier and the threshold.
        com.dalmedex.sdk.models.Beacon viewModel = new com.dalmedex.sdk.models.Beacon(
            this.getBluetoothId(),
            this.getRssiThreshold()
        );

        return viewModel;
    }

    public int getBarrierId() { return barrierId; }

    public String getBluetoothId() { return bluetoothId; }

    public Integer getRssiThreshold() { return rssiThreshold; }

    public void setBarrierId(int barrierId) { this.barrierId = barrierId; }

    public void setBluetoothId(@NonNull String bluetoothId) { this.bluetoothId = bluetoothId; }

    public void setRssiThreshold(Integer rssiThreshold) { this.rssiThreshold = rssiThreshold; }
}
