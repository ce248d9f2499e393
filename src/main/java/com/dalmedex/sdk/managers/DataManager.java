/*
 * Singleton that runs all of the SDK's database work on one cached thread pool, through the DAOs
 * from AppDatabase. Some methods return Futures for callers to wait on, some wait internally and
 * return the value, and the rest submit work and return at once. Sites are stored in one of two
 * ways: cacheSites merges received sites into the stored site, barrier and beacon rows, and
 * cacheNewSites deletes those rows and inserts them again. Errors inside several background tasks
 * go to the shared callback's onError, so setCallback must run before those tasks do.
 */
package com.dalmedex.sdk.managers;

import android.content.Context;

import com.dalmedex.sdk.callbacks.DalmedexManagerCallback;
import com.dalmedex.sdk.data.AppDatabase;
import com.dalmedex.sdk.data.models.Beacon;
import com.dalmedex.sdk.data.models.Interaction;
import com.dalmedex.sdk.data.models.Session;
import com.dalmedex.sdk.data.models.SiteWithDevices;
import com.dalmedex.sdk.helpers.Constants;
import com.dalmedex.sdk.models.AccessCode;
import com.dalmedex.sdk.models.AccessCodes;
import com.dalmedex.sdk.models.Barrier;
import com.dalmedex.sdk.models.Outcome;
import com.dalmedex.sdk.models.Packet;
import com.dalmedex.sdk.models.Site;
import com.dalmedex.sdk.models.Sites;
import com.dalmedex.sdk.types.DeviceInteractionIntent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DataManager {
    private static DataManager instance;
    /**
     * A cached pool can run each submitted task on its own thread, so separately submitted writes
     * have no fixed order between them. getAccessCode is the only method that groups its steps
     * under synchronized(this).
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Read from pool threads when each task runs; DalmedexManager sets it through setCallback.
     */
    private DalmedexManagerCallback callback;

    public void setContext(Context context) {
        // The Android context goes straight to AppDatabase, which the tasks later reach through
        // getInstance.
        AppDatabase.setContext(context);
    }

    public static DataManager getInstance() {
        if (instance == null)
            instance = new DataManager();

        return instance;
    }

    /*
     * Util
     */
    private ArrayList<Site> removeDuplicates(List<Site> sites) {
        // Keeps the first site for each id, in input order, by checking every site already kept.
        // For example, ids 5, 7, 5 give 5, 7.
        ArrayList<Site> filteredSites = new ArrayList<>();
        boolean isDuplicate;

        for (Site site : sites) {
            isDuplicate = false;

            for (Site filteredSite : filteredSites) {
                if (filteredSite.getId() == site.getId()) {
                    isDuplicate = true;
                }
            }

            if (!isDuplicate) {
                filteredSites.add(site);
            }
        }

        return filteredSites;
    }

    /*
     * CRUD
     */
    void deleteAll() {
        // A null sites argument selects the branch that deletes everything, and its failures are
        // only printed.
        deleteAll(null);
    }

    /**
     * Blocks the caller until the deletes finish. Failures are printed; when sites is not null they
     * are also rethrown, so cacheNewSites stops and reports them through the callback. Children are
     * always deleted before their parents: beacons, then barriers, then the
     * site.
     */
    private void deleteAll(Sites sites) {
        Future<Void> future;

        try {
            future = executorService.submit(() -> {
                if (sites == null) {
                    AppDatabase.getInstance().deviceDao().deleteBeacons();
                    AppDatabase.getInstance().deviceDao().deleteBarriers();
                    AppDatabase.getInstance().siteDao().deleteAll();
                } else {
                    ArrayList<Integer> newSiteIds = new ArrayList<>();

                    // For each received site, the beacons of its listed barriers are deleted
                    // first, then its barriers, then the site row, all by id.
                    List<Site> site1s = sites.getSites();
                    if (site1s != null) {
                        for (Site site : site1s) {
                            List<Barrier> barriers = site.getBarriers();
                            if (barriers != null)
                                for (Barrier barrier : barriers) {
                                    AppDatabase.getInstance().deviceDao().deleteBeaconsByBarrierId(barrier.getId());
                                }

                            AppDatabase.getInstance().deviceDao().deleteBarriersBySiteId(site.getId());
                            AppDatabase.getInstance().siteDao().deleteBySiteId(site.getId());
                        }
                    }

                    AppDatabase.getInstance().siteDao().deleteAllBySiteIds(newSiteIds);
                }

                return null;
            });
            // The caller waits here, so the rows are gone before it continues.
            future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            if (sites != null)
                throw new RuntimeException(e);
        }
    }

    /**
     * Stored sites are keyed by siteId. The LinkedHashMap keeps query order, and a later row with
     * the same siteId replaces an earlier one.
     */
    Map<Integer, com.dalmedex.sdk.data.models.Site> toSavedSitesMap(List<com.dalmedex.sdk.data.models.Site> existingSites) {
        Map<Integer, com.dalmedex.sdk.data.models.Site> existingSitesMap = new LinkedHashMap<>();

        for (com.dalmedex.sdk.data.models.Site existingSite : existingSites) {
            existingSitesMap.put(existingSite.getSiteId(), existingSite);
        }

        return existingSitesMap;
    }

    /**
     * Stored barriers are keyed by getId, with the same order and replacement rules as the site
     * map.
     */
    Map<Integer, com.dalmedex.sdk.data.models.Barrier> toSavedBarriersMap(List<com.dalmedex.sdk.data.models.Barrier> existingBarriers) {
        Map<Integer, com.dalmedex.sdk.data.models.Barrier> existingBarriersMap = new LinkedHashMap<>();

        for (com.dalmedex.sdk.data.models.Barrier existingBarrier : existingBarriers) {
            existingBarriersMap.put(existingBarrier.getId(), existingBarrier);
        }

        return existingBarriersMap;
    }

    /**
     * Stored beacons are keyed by bluetoothId, with the same order and replacement rules as the
     * site map.
     */
    Map<String, Beacon> toSavedBeaconsMap(List<Beacon> existingBeacons) {
        Map<String, Beacon> existingBeaconsMap = new LinkedHashMap<>();

        for (Beacon existingBeacon : existingBeacons) {
            existingBeaconsMap.put(existingBeacon.getBluetoothId(), existingBeacon);
        }

        return existingBeaconsMap;
    }

    /**
     * The whole merge runs in one task that nobody waits on. Stored rows are loaded into maps once
     * and the received sites are deduplicated. Each site, barrier and beacon is then updated in
     * place when its key is stored, or inserted otherwise. Updated barriers and beacons are taken
     * out of their maps, and whatever is left afterwards is deleted. Stored sites are never
     * deleted here.
     */
    void cacheSites(Sites sites) {
        executorService.submit(() -> {
            try {
                Map<Integer, com.dalmedex.sdk.data.models.Site> existingSitesMap = toSavedSitesMap(AppDatabase.getInstance().siteDao().getAll());
                Map<Integer, com.dalmedex.sdk.data.models.Barrier> existingBarriersMap = toSavedBarriersMap(AppDatabase.getInstance().deviceDao().getAll());
                Map<String, Beacon> existingBeaconsMap = toSavedBeaconsMap(AppDatabase.getInstance().deviceDao().getBeacons());

                // A null site list throws inside removeDuplicates, and the catch sends that to
                // onError.
                List<Site> filteredSites = removeDuplicates(sites.getSites());

                // navigate through site list
                for (Site site : filteredSites) {
                    // Received ids are matched against the stored siteId keys. Matched sites stay
                    // in their map because no later step deletes sites.
                    if (existingSitesMap.containsKey(site.getId())) {
                        com.dalmedex.sdk.data.models.Site existingSite = existingSitesMap.get(site.getId());

                        if (existingSite != null) {
                            // update existing site
                            existingSite.setOperational(site.isOperational());
                            existingSite.setMaximumCapacity(site.getMaximumCapacity());
                            existingSite.setName(site.getName());
                            // Only the operational flag, maximum capacity, name and
                            // sessionless-access flag are copied onto the stored site.
                            existingSite.setHasSessionlessAccess(site.getHasSessionlessAccess());

                            AppDatabase.getInstance().siteDao().update(existingSite);
                        }
                    } else {
                        // insert new site
                        AppDatabase.getInstance().siteDao().insert(site.toDataModel());
                    }

                    List<Barrier> barriers = site.getBarriers();
                    if (barriers == null)
                        continue;

                    // navigate through site's barrier list
                    for (Barrier barrier : barriers) {
                        // Only matched barriers leave the map; a newly inserted barrier was never
                        // in it, so it cannot be deleted below.
                        if (existingBarriersMap.containsKey(barrier.getId())) {
                            com.dalmedex.sdk.data.models.Barrier existingBarrier = existingBarriersMap.get(barrier.getId());

                            if (existingBarrier != null) {
                                // update existing barrier
                                existingBarrier.setName(barrier.getName());
                                existingBarrier.setAccessType(barrier.getAccessType());
                                existingBarrier.setCommunicationMethod(barrier.getCommunicationMethod());
                                existingBarrier.setLoopDetection(barrier.hasLoopDetection());
                                existingBarrier.setPreAuthCommand(barrier.hasPreAuthCommand());
                                existingBarrier.setOnlineOnly(barrier.isOnlineOnly());
                                existingBarrier.setOfflineOnly(barrier.isOfflineOnly());
                                existingBarrier.setPreAuthEnabled(barrier.isPreAuthEnabled());
                                existingBarrier.setRssiThreshold(barrier.getRssiThreshold());
                                existingBarrier.setLaneId(barrier.getLaneId());
                                // siteId is overwritten, so a barrier listed under a different
                                // site in the payload moves to that site.
                                existingBarrier.setSiteId(site.getId());

                                AppDatabase.getInstance().deviceDao().update(existingBarrier);

                                // remove marked items
                                existingBarriersMap.remove(barrier.getId());
                            }
                        } else {
                            // insert barrier and assign to site
                            com.dalmedex.sdk.data.models.Barrier barrierInstance = barrier.toDataModel();
                            barrierInstance.setSiteId(site.getId());

                            AppDatabase.getInstance().deviceDao().insert(barrierInstance);
                        }

                        // Beacons are handled for matched and new barriers alike, with the payload
                        // barrier id as their parent key.
                        List<com.dalmedex.sdk.models.Beacon> beacons = barrier.getBeacons();
                        if (beacons == null)
                            continue;

                        // navigate through barrier's beacon list
                        for (com.dalmedex.sdk.models.Beacon beacon : beacons) {
                            // An updated beacon is reassigned to the current barrier, and its
                            // bluetoothId and rssiThreshold are copied. The bluetoothId written is
                            // the same key it was matched on.
                            if (existingBeaconsMap.containsKey(beacon.getBluetoothId())) {
                                Beacon existingBeacon = existingBeaconsMap.get(beacon.getBluetoothId());

                                // A null value means the key maps to no beacon, so nothing is
                                // updated or removed from the map.
                                if (existingBeacon == null)
                                    continue;

                                // update existing beacon
                                existingBeacon.setBluetoothId(beacon.getBluetoothId());
                                existingBeacon.setRssiThreshold(beacon.getRssiThreshold());
                                existingBeacon.setBarrierId(barrier.getId());

                                AppDatabase.getInstance().deviceDao().updateBeacon(existingBeacon);

                                // remove marked items
                                existingBeaconsMap.remove(beacon.getBluetoothId());
                            } else {
                                // insert beacon and assign to barrier
                                Beacon beaconInstance = beacon.toDataModel();

                                beaconInstance.setBarrierId(barrier.getId());

                                AppDatabase.getInstance().deviceDao().insert(beaconInstance);
                            }
                        }
                    }
                }

                // delete stored barriers and beacons that were not in any received site
                for (Integer marked : existingBarriersMap.keySet()) {
                    // For example, stored barriers 1, 2 and 3 with a payload listing 1 and 3 leave
                    // 2 in the map, and barrier 2 is deleted here.
                    com.dalmedex.sdk.data.models.Barrier barrier = existingBarriersMap.get(marked);
                    if (barrier != null) {
                        AppDatabase.getInstance().deviceDao().deleteBarrier(barrier);
                    }
                }

                // A beacon listed under a different barrier in the payload was updated and taken
                // out of the map, so it is kept; only unlisted beacons are deleted.
                for (String marked : existingBeaconsMap.keySet()) {
                    Beacon beacon = existingBeaconsMap.get(marked);
                    if (beacon != null) {
                        AppDatabase.getInstance().deviceDao().deleteBeacon(beacon);
                    }
                }
            } catch (Exception e) {
                callback.onError(e);
            }

            return null;
        });
    }

    /**
     * Replaces rows instead of merging them: deleteAll(sites) runs first and this task waits for
     * it, then every deduplicated site, barrier and beacon is inserted fresh. deleteAll's nested
     * submit gets its own thread from the cached pool, so the wait can finish.
     */
    void cacheNewSites(Sites sites) {
        executorService.submit(() -> {
            try {
                // deleteAll rethrows its failures here, so the catch reports them and nothing is
                // inserted. When sites is null, deleteAll wipes everything, then sites.getSites()
                // throws, and onError reports that.
                deleteAll(sites);

                List<Site> filteredSites = removeDuplicates(sites.getSites());

                // navigate through site list
                for (Site site : filteredSites) {
                    // insert new site
                    AppDatabase.getInstance().siteDao().insert(site.toDataModel());

                    List<Barrier> barriers = site.getBarriers();
                    if (barriers == null)
                        continue;

                    // navigate through site's barrier list
                    for (Barrier barrier : barriers) {
                        // insert barrier and assign to site
                        com.dalmedex.sdk.data.models.Barrier barrierInstance = barrier.toDataModel();
                        // Barriers take their parent key from the payload site id.
                        barrierInstance.setSiteId(site.getId());

                        AppDatabase.getInstance().deviceDao().insert(barrierInstance);

                        List<com.dalmedex.sdk.models.Beacon> beacons = barrier.getBeacons();
                        if (beacons == null)
                            continue;

                        // navigate through barrier's beacon list
                        for (com.dalmedex.sdk.models.Beacon beacon : beacons) {
                            // insert beacon and assign to barrier
                            Beacon beaconInstance = beacon.toDataModel();

                            // Beacons take their parent key from the payload barrier id.
                            beaconInstance.setBarrierId(barrier.getId());

                            AppDatabase.getInstance().deviceDao().insert(beaconInstance);
                        }
                    }
                }
            } catch (Exception e) {
                callback.onError(e);
            }

            return null;
        });
    }

    /**
     * Conversion happens on the caller thread, so a null code list throws to the caller instead of
     * reaching the callback. The returned Future lets DalmedexManager wait in its synchronous mode.
     */
    Future<Void> cacheAccessCodes(AccessCodes model) {
        List<AccessCode> modelCodes = model.getCodes();
        // The array is sized to the list so insertAll gets every code in one call; an empty list
        // gives an empty array.
        com.dalmedex.sdk.data.models.AccessCode[] dataCodes = new com.dalmedex.sdk.data.models.AccessCode[modelCodes.size()];

        for (int i = 0; i < modelCodes.size(); i++) {
            AccessCode code = modelCodes.get(i);
            dataCodes[i] = new com.dalmedex.sdk.data.models.AccessCode(
                    code.getCode(),
                    code.getSignature(),
                    code.getFallbackSignature(),
                    code.getExpiry());
        }

        // Insert errors are caught inside the task and go to onError, so waiting on this Future
        // does not throw an ExecutionException for them.
        return executorService.submit(() -> {
            try {
                AppDatabase.getInstance().accessCodeDao().insertAll(dataCodes);
            } catch (Exception e) {
                callback.onError(e);
            }

            return null;
        });
    }

    /**
     * Uses up one code. Expired codes are purged, one code is read and deleted by its code value,
     * and the remaining count is taken, all inside one synchronized block so two concurrent calls
     * cannot read the same row. onAccessCodeRequested then runs outside the lock. For example,
     * with three valid codes this returns one and reports 2.
     */
    public Future<com.dalmedex.sdk.data.models.AccessCode> getAccessCode() {
        return executorService.submit(() -> {
            com.dalmedex.sdk.data.models.AccessCode accessCode;
            int count;
            synchronized (this) {
                AppDatabase.getInstance().accessCodeDao().deleteAllExpired();
                accessCode = AppDatabase.getInstance().accessCodeDao().get();
                if (accessCode != null) {
                    AppDatabase.getInstance().accessCodeDao().delete(accessCode.getCode());
                }
                count = AppDatabase.getInstance().accessCodeDao().getCount();
            }
            callback.onAccessCodeRequested(count);
            return accessCode;
        });
    }

    /**
     * Waits for the read and returns null after printing the error when it fails.
     */
    public List<com.dalmedex.sdk.data.models.Site> getSites() {
        List<com.dalmedex.sdk.data.models.Site> sites;
        Future<List<com.dalmedex.sdk.data.models.Site>> future;

        try {
            future = executorService.submit(() -> AppDatabase.getInstance().siteDao().getAll());
            sites = future.get();
        } catch (ExecutionException | InterruptedException e) {
            sites = null;
            e.printStackTrace();
        }

        return sites;
    }

    public Future<List<com.dalmedex.sdk.data.models.AccessCode>> getAccessCodes() {
        // The caller waits on the Future; failures come out of get as an ExecutionException.
        return executorService.submit(() -> AppDatabase.getInstance().accessCodeDao().getAll());
    }

    Future<Integer> getAccessCodeCount() {
        // The count is taken without purging expired codes, unlike getAccessCode.
        return executorService.submit(() -> AppDatabase.getInstance().accessCodeDao().getCount());
    }

    void clearAccessCodes() {
        // Submitted in the background. Failures stay in the discarded Future and are not sent to
        // the callback.
        executorService.submit(() -> {
            AppDatabase.getInstance().accessCodeDao().deleteAll();
            return null;
        });
    }

    void clearExpiredAccessCodes() {
        // Deletes only expired codes and leaves valid ones in place; this is the same purge
        // getAccessCode runs first.
        executorService.submit(() -> {
            AppDatabase.getInstance().accessCodeDao().deleteAllExpired();
            return null;
        });
    }

    /**
     * Blocks the caller and returns null when the read fails. getSites in DalmedexManager tolerates
     * that null.
     */
    List<SiteWithDevices> getAllSitesWithDevices() {
        List<SiteWithDevices> sites;
        Future<List<SiteWithDevices>> future;

        try {
            // Each site comes with its barriers and their beacons, which DalmedexManager turns
            // into groups and view models.
            future = executorService.submit(() -> AppDatabase.getInstance().siteDao().getAllWithDevices());
            sites = future.get();
        } catch (ExecutionException | InterruptedException e) {
            sites = null;
            e.printStackTrace();
        }

        return sites;
    }

    public Future<List<Interaction>> getInteractions() {
        // DalmedexManager waits on this and converts each row with toViewModel.
        return executorService.submit(() -> AppDatabase.getInstance().interactionDao().getAll());
    }

    public Future<Interaction> getInteraction(String bluetoothId) {
        // Used by notify when no intent is given.
        return executorService.submit(() -> AppDatabase.getInstance().interactionDao().get(bluetoothId));
    }

    Future<Interaction> getInteraction(String bluetoothId, String intent) {
        // The intent argument is already the string form from Constants.IntentToStringMap.
        return executorService.submit(() -> AppDatabase.getInstance().interactionDao().get(bluetoothId, intent));
    }

    public void updateInteraction(String bluetoothId, String accessType, String rawValue, String result, long timestamp) {
        // After the row for this bluetoothId is updated, clearQueue submits another task that
        // sends all stored interactions to the callback.
        executorService.submit(() -> {
            AppDatabase.getInstance().interactionDao().updateByCode(bluetoothId, accessType, rawValue, result, timestamp);
            clearQueue();
            return null;
        });
    }

    public void updateInteraction(String bluetoothId, String intent, Packet packet, Outcome outcome) {
        // The packet and outcome fields are unpacked on the pool thread. A null argument throws
        // there and is not passed to onError.
        executorService.submit(() -> {
            AppDatabase.getInstance().interactionDao().updateByCode(
                    bluetoothId,
                    intent,
                    packet.getRawValue(),
                    packet.getClientId(),
                    packet.getCode(),
                    packet.getSignature(),
                    packet.getTimestamp(),
                    outcome.getResult(),
                    outcome.getDetail(),
                    outcome.getDuration());
            clearQueue();
            return null;
        });
    }

    void cacheInteraction(com.dalmedex.sdk.models.Interaction model) {
        // Insert errors are sent to onError; the caller gets no Future to wait on.
        executorService.submit(() -> {
            try {
                AppDatabase.getInstance().interactionDao().insertAll(model.toDataModel());
            } catch (Exception e) {
                callback.onError(e);
            }

            return null;
        });
    }

    void removeInteraction(String bluetoothId) {
        executorService.submit(() -> {
            // Used by notify when no intent is given, matching the lookup by bluetoothId alone.
            AppDatabase.getInstance().interactionDao().deleteByCode(bluetoothId);
            return null;
        });
    }

    /**
     * The intent is stored in its string form from Constants.IntentToStringMap. This is the same
     * mapping DalmedexManager.notify uses for lookups.
     */
    void removeInteraction(String bluetoothId, DeviceInteractionIntent intent) {
        executorService.submit(() -> {
            AppDatabase.getInstance().interactionDao().deleteByCodeAndIntent(bluetoothId, Constants.IntentToStringMap.get(intent));
            return null;
        });
    }

    /**
     * Waits for the read and returns null after printing the error when it fails.
     */
    Session getSession(int siteId) {
        Future<Session> future;
        Session session;

        try {
            future = executorService.submit(() -> AppDatabase.getInstance().sessionDao().get(siteId));
            session = future.get();
        } catch (ExecutionException | InterruptedException e) {
            session = null;
            e.printStackTrace();
        }

        return session;
    }

    public void createSession(int nodeId, int siteId, String intent, String packetCode, String returnedCode, String returnedFallback, long ingressTime, long firstSeen) {
        // The Session is built and inserted on a pool thread; the caller is not told when the
        // insert finishes.
        executorService.submit(() -> {
            Session session = new Session(nodeId, siteId, intent, packetCode, returnedCode, returnedFallback, ingressTime, firstSeen);

            AppDatabase.getInstance().sessionDao().insertAll(session);
            return null;
        });
    }

    public void removeSession(String bluetoothId) {
        executorService.submit(() -> {
            // Fire-and-forget: errors stay in the discarded Future and are not sent to the
            // callback.
            AppDatabase.getInstance().sessionDao().remove(bluetoothId);
            return null;
        });
    }

    /**
     * Reads every stored interaction and passes each one, as a view model, to
     * onInteractionReceived on a pool thread. No rows are removed.
     */
    void clearQueue() {
        executorService.submit(() -> {
            List<Interaction> all = AppDatabase.getInstance().interactionDao().getAll();

            for (Interaction item : all) {
                callback.onInteractionReceived(item.toViewModel());
            }

            return null;
        });
    }

    /**
     * DalmedexManager.setCallback calls this. Tasks read the field when they run, so a later
     * change also reaches tasks still pending.
     */
    public void setCallback(DalmedexManagerCallback callback) {
        this.callback = callback;
    }
}
