package com.dalmedex.sdk.callbacks;

import com.dalmedex.sdk.models.Beacon;
import com.dalmedex.sdk.models.DeviceGroup;
import com.dalmedex.sdk.models.DeviceInteraction;
import com.dalmedex.sdk.models.Interaction;
import com.dalmedex.sdk.types.DalmedexManagerStatus;
import com.dalmedex.sdk.types.DeviceInteractionIntent;

import java.util.List;

/**
 * Everything the SDK reports to the app. Calls arrive on the scan timer, the database pool or the
 * Bluetooth callback threads, never on the main thread.
 */
public interface DalmedexManagerCallback {
    void onError(Exception exception);

    void onNotified(String code, DeviceInteractionIntent intent, String result);

    void onStatusChange(DalmedexManagerStatus status);

    void onDevicesDiscovered(List<String> bluetoothIds);

    void onDevicesUpdated(List<DeviceGroup> deviceGroups);

    void onInteractionReceived(Interaction interaction);

    void onPriorityInteractionReceived(List<DeviceInteraction> interactions);

    void onBeaconValidated(Beacon beacon);

    void onAccessCodeRequested(int remaining);

    void onNoValidPreAuthCommandAvailable(String siteId, String barrierId);
}
