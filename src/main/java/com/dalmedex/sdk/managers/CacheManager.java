/*
 * Holds the single in-memory copy of the site list. The first setSites call stores what it
 * receives, and later calls merge new data into the saved site objects, keeping the order in which
 * the sites were received.
 */
package com.dalmedex.sdk.managers;

import com.dalmedex.sdk.models.Site;
import com.dalmedex.sdk.models.Sites;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CacheManager {
    private static CacheManager instance;

    Sites sites;

    public static CacheManager getInstance() {
        if(instance == null) {
            instance = new CacheManager();
        }

        return instance;
    }

    /**
     * LinkedHashMap keeps the saved order; if two saved sites share an id, the later one wins.
     */
    Map<Integer, Site> getSavedSitesMap() {
        Map<Integer, Site> sitesMap = new LinkedHashMap<>();

        if (sites != null)
            for (Site site : sites.getSites())
                sitesMap.put(site.getId(), site);

        return sitesMap;
    }

    /**
     * While nothing is saved, the argument is stored even if it is null. After that, a null or
     * empty list is ignored. Sites already saved are updated in place, so existing references see
     * the changes; new ids are added, null entries are skipped, and saved sites missing from the
     * received list are dropped.
     */
    public void setSites(Sites receivedSites) {
        if (sites == null) {
            sites = receivedSites;

            return;
        }

        if (receivedSites != null) {
            List<Site> sitesListReceived = receivedSites.getSites();

            if (sitesListReceived == null || sitesListReceived.size() == 0)
                return;

            Map<Integer, Site> savedSitesMap = getSavedSitesMap();

            List<Site> newSites = new ArrayList<>();

            for (Site site : sitesListReceived) {
                if (site == null)
                    continue;

                if (savedSitesMap.containsKey(site.getId())) {
                    Site s = savedSitesMap.get(site.getId());

                    if (s != null) {
                        s.setOperational(site.isOperational());
                        s.setMaximumCapacity(site.getMaximumCapacity());
                        s.setName(site.getName());
                        s.setHasSessionlessAccess(site.getHasSessionlessAccess());
                        s.setBarriers(site.getBarriers());
                    }

                    newSites.add(s);
                } else {
                    newSites.add(site);
                }
            }

            sites.setSites(newSites);
        }
    }

    public Sites getSites() { return sites; }
}
