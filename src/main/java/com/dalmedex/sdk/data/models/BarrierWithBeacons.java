/*
 * Combines an embedded Barrier with its Beacon rows, which Room loads by matching Beacon.barrierId
 * to the barrier's id, and turns the pair into a Barrier view model that carries those beacons.
 */
package com.dalmedex.sdk.data.models;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.ArrayList;
import java.util.List;

/**
 * A Barrier together with the Beacons that belong to it, as loaded through a Room relation.
 */
public class BarrierWithBeacons {
    @Embedded public Barrier barrier;
    @Relation(entity = Beacon.class,
              parentColumn = "id",
              entityColumn = "barrierId")
    public List<Beacon> beacons;

    /**
     * beacons must be non-null, because the loop would throw on a null list; an empty list gives
     * an empty list of beacon view models. The site id position in the view-model constructor is
     * filled with null.
     */
    public com.dalmedex.sdk.models.Barrier toViewModel() {
        List<com.dalmedex.sdk.models.Beacon> beaconViewModels = new ArrayList<>();
        for (Beacon beacon : beacons) {
            beaconViewModels.add(beacon.toViewModel());
        }

        com.dalmedex.sdk.models.Barrier viewModel =
            new com.dalmedex.sdk.models.Barrier(
                barrier.getId(),
                barrier.getLaneId(),
                barrier.getBluetoothId(),
                barrier.getName(),
                barrier.getAccessType(),
                barrier.getCommunicationMethod(),
                barrier.isOnlineOnly(),
                barrier.isOfflineOnly(),
                barrier.hasLoopDetection(),
                barrier.hasPreAuthCommand(),
                barrier.isPreAuthEnabled(),
                barrier.getRssiThreshold(),
                null,
                beaconViewModels);

        return viewModel;
    }
}
