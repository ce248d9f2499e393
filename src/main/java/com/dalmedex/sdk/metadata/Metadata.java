package com.dalmedex.sdk.metadata;

import com.dalmedex.sdk.managers.models.RssiRecord;
import com.dalmedex.sdk.types.DeviceStatus;

import java.sql.Timestamp;
import java.util.List;

/**
 * The Metadata object is the base object for tracking the status and RSSI going towards the barrier
 * as well as any other miscellaneous information.
 */
public abstract class Metadata {
    /**
     * The list is stored as passed in, so getRssi trims the caller's own list. It must be mutable
     * and ordered oldest to newest.
     */
    List<RssiRecord> rssiHistory;
    DeviceStatus status;
    /**
     * Integer.MIN_VALUE means no reading yet. getRssi also returns it when there is nothing to
     * average.
     */
    int rawRssi = Integer.MIN_VALUE;

    /**
     * Get the averaged RSSI value. This calculates the device's RSSI from at most the 20 newest
     * records of the last 5 seconds of RSSI history; older records are removed from the history.
     * @return int the averaged RSSI value.
     */
    public int getRssi() {
        if (rssiHistory == null) {
            return Integer.MIN_VALUE;
        }

        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Walks backwards from the newest record and counts at most 20 records that are younger
        // than 5 seconds.
        int i = rssiHistory.size() - 1, c = 0, total = 0;
        Integer stopAt = null;

        while (i >= 0) {
            if (c == 20 || ((now.getTime() - rssiHistory.get(i).getTimestamp().getTime()) >= 5000)) {
                stopAt = i;
                break;
            }

            // Whole seconds of age minus one. A record 3.4 s old gives 2, so its penalty is 1.8^2
            // = 3.24; records under 2 s old get no penalty.
            long timeSince = (now.getTime() - rssiHistory.get(i).getTimestamp().getTime()) / 1000 - 1;

            // Older records are weakened by a growing penalty
            double addOffset = timeSince > 0 ? Math.pow(1.8, (double)timeSince) : 0;

            // The compound assignment truncates the double result back to an int.
            total += (rssiHistory.get(i).getValue() - addOffset);

            c++;
            i--;
        }

        if (stopAt != null) {
            // Drops the record that stopped the walk and everything older, including fresh records
            // beyond the newest 20.
            rssiHistory.subList(0, stopAt + 1).clear();
        }

        return c > 0 ? Math.round((float) total / c) : Integer.MIN_VALUE;
    }

    /**
     * Get the raw RSSI value. This is the unaveraged value.
     * @return int the last raw RSSI value.
     */
    public int getRawRssi() {
        return rawRssi;
    }

    /**
     * Get the status of the Metadata object's status.
     * @return DeviceStatus the status of the metadata object.
     */
    public DeviceStatus getStatus() {
        return status;
    }

    /**
     * Set the Metadata object's raw RSSI value.
     * @param rssi the new raw RSSI value.
     */
    public void setRawRssi(int rssi) {
        this.rawRssi = rssi;
    }

    /**
     * Set the Metadata object's history of RSSI records.
     * @param rssis the new list of RSSI records to store.
     */
    public void setRssiHistory(List<RssiRecord> rssis) {
        rssiHistory = rssis;
    }
    /**
     * Set the Metadata object's status.
     * @param deviceStatus The new status of the metadata object.
     */
    public void setStatus(DeviceStatus deviceStatus) {
        this.status = deviceStatus;
    }
}
