/*
 * Plain holder of raw mock device fields, with public snake_case names, that converts itself into
 * SDK device models. toDevice picks a MockBarrier or a MockBeacon by type and attaches matching
 * metadata with CONNECTED status, while toBeacon always builds a plain Beacon.
 */
package com.dalmedex.sdk.models.mock;

import com.dalmedex.sdk.metadata.BarrierMetadata;
import com.dalmedex.sdk.metadata.BeaconMetadata;
import com.dalmedex.sdk.metadata.Metadata;
import com.dalmedex.sdk.models.Barrier;
import com.dalmedex.sdk.models.Beacon;
import com.dalmedex.sdk.models.Device;
import com.dalmedex.sdk.types.BarrierStatus;
import com.dalmedex.sdk.types.DeviceStatus;

public class MockDevice {

    public String bluetooth_id;

    public Boolean is_validation = false;

    public Boolean loop_active;

    public String response;

    public int rssi;

    int rssiThreshold;

    public String type;

    public Device toDevice() {
        Device device;
        Metadata metadata;

        // Only the exact string "N" yields a barrier; anything else becomes a beacon, and a null
        // type throws NullPointerException. In the barrier branch, a null loop_active also throws
        // when it is unboxed.
        if (this.type.equals("N")) {
            device = new MockBarrier();
            metadata = new BarrierMetadata();

            ((Barrier) device).setBroadcasting(this.loop_active ? "FE40" : "FE41");
            ((MockBarrier) device).setResponse(this.response);
            ((BarrierMetadata) metadata).setBarrierStatus(BarrierStatus.CONNECTED);
        } else {
            device = new MockBeacon();
            ((MockBeacon) device).is_validation = this.is_validation;
            metadata = new BeaconMetadata();
        }

        metadata.setRawRssi(this.rssi);
        metadata.setStatus(DeviceStatus.CONNECTED);

        device.setBluetoothId(this.bluetooth_id);
        device.setMetadata(metadata);
        device.setRssiThreshold(this.rssiThreshold);

        return device;
    }

    /**
     * Ignores type, response and is_validation; rssiThreshold is 0 unless setRssiThreshold ran
     * first.
     */
    public Beacon toBeacon() {
        Metadata metadata = new BeaconMetadata();
        metadata.setRawRssi(this.rssi);
        metadata.setStatus(DeviceStatus.CONNECTED);

        Beacon beacon = new Beacon(this.bluetooth_id, Integer.valueOf(rssiThreshold));
        beacon.setMetadata(metadata);

        return beacon;
    }

    public void setRssiThreshold(int rssiThreshold) {
        this.rssiThreshold = rssiThreshold;
    }
}
