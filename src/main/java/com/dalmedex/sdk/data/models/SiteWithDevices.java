package com.dalmedex.sdk.data.models;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.ArrayList;
import java.util.List;

/**
 * A Site together with its barriers and their beacons, as loaded through a Room relation.
 */
public class SiteWithDevices {
    @Embedded public Site site;
    /**
     * Loads the Barrier rows whose siteId equals this site's siteId.
     */
    @Relation(entity = Barrier.class,
              parentColumn = "siteId",
              entityColumn = "siteId")
    public List<BarrierWithBeacons> barriers;

    public com.dalmedex.sdk.models.Site toViewModel() {
        List<com.dalmedex.sdk.models.Barrier> barrierViewModels = new ArrayList<>();
        for (BarrierWithBeacons barrier : barriers) {
            barrierViewModels.add(barrier.toViewModel());
        }

        com.dalmedex.sdk.models.Site viewModel = site.toViewModel();
        viewModel.setBarriers(barrierViewModels);

        return viewModel;
    }
}
