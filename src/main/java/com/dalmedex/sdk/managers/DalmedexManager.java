/*
 * Facade singleton that passes its context, callback and configuration on to the Data, Bluetooth
 * and Device manager singletons, and exposes their scanning, caching, access-code and interaction
 * operations to the app. The setters should run before other calls, because later calls report
 * through the shared callback. A status field moves between IDLE and SCANNING, and each change is
 * announced through onStatusChange. Most reads wait on Futures from DataManager and convert stored
 * data models to view models with toViewModel. When such a wait is interrupted or fails, the error
 * goes to onError and the method returns null.
 */
package com.dalmedex.sdk.managers;

import android.content.Context;

import com.dalmedex.sdk.callbacks.DalmedexManagerCallback;
import com.dalmedex.sdk.configuration.DalmedexManagerConfiguration;
import com.dalmedex.sdk.data.models.BarrierWithBeacons;
import com.dalmedex.sdk.data.models.SiteWithDevices;
import com.dalmedex.sdk.helpers.Constants;
import com.dalmedex.sdk.helpers.Function3;
import com.dalmedex.sdk.models.AccessCode;
import com.dalmedex.sdk.models.AccessCodes;
import com.dalmedex.sdk.models.Barrier;
import com.dalmedex.sdk.models.DeviceGroup;
import com.dalmedex.sdk.models.DeviceInteraction;
import com.dalmedex.sdk.models.Interaction;
import com.dalmedex.sdk.models.Site;
import com.dalmedex.sdk.models.Sites;
import com.dalmedex.sdk.models.mock.IBLEApiService;
import com.dalmedex.sdk.types.DeviceGroupType;
import com.dalmedex.sdk.types.DeviceInteractionIntent;
import com.dalmedex.sdk.types.DeviceInteractionMethod;
import com.dalmedex.sdk.types.DalmedexManagerStatus;
import com.dalmedex.sdk.types.NotificationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class DalmedexManager {
    //region properties
    private static final String TAG = "DalmedexManager";
    /**
     * setStatus, notify and the access-code methods call this directly, so setCallback must run
     * before them; only getInteractions checks it for null.
     */
    private DalmedexManagerCallback callback;
    /**
     * Created on the first getInstance call and reused after that.
     */
    static DalmedexManager instance;
    private Context context;
    private DalmedexManagerConfiguration config;

    /**
     * Only startScan and stopScan change this, through setStatus, and its value decides whether
     * either of them does anything.
     */
    DalmedexManagerStatus status = DalmedexManagerStatus.IDLE;
    //endregion

    //region ctor
    private DalmedexManager() {
    }

    /**
     * The context is stored here and forwarded to DataManager, which hands it to AppDatabase, and
     * to BluetoothManager and DeviceManager.
     */
    public void setContext(Context context) {
        this.context = context;
        DataManager.getInstance().setContext(context);
        BluetoothManager.getInstance().setContext(context);
        DeviceManager.getInstance().setContext(context);
    }

    /**
     * One listener is shared by this facade and all three managers, so errors and events from any
     * of them reach the same object.
     */
    public void setCallback(DalmedexManagerCallback callback) {
        this.callback = callback;

        DeviceManager.getInstance().setCallback(callback);
        DataManager.getInstance().setCallback(callback);
        BluetoothManager.getInstance().setCallback(callback);
    }

    /**
     * Only BluetoothManager and DeviceManager get the config; DataManager does not. getConfig
     * returns null until this runs.
     */
    public void setConfig(DalmedexManagerConfiguration config) {
        this.config = config;

        BluetoothManager.getInstance().setConfig(config);
        DeviceManager.getInstance().setConfig(config);
    }

    public void setSeenBluetoothIds(List<String> seenBluetoothIds) {
        DeviceManager.getInstance().setSeenBluetoothIds(seenBluetoothIds);
    }

    /**
     * Creates the instance lazily on first use; every later call returns that same object.
     */
    public static DalmedexManager getInstance() {
        if (instance == null)
            instance = new DalmedexManager();

        return instance;
    }

    /**
     * The field is set before the listener is told, so reading status inside onStatusChange gives
     * the new value.
     */
    private void setStatus(DalmedexManagerStatus status) {
        this.status = status;

        this.callback.onStatusChange(status);
    }
    //endregion

    //region scanning
    public void startScan() {
        // Calls made while already SCANNING do nothing, so the listener sees one SCANNING change
        // per real start.
        if (status != DalmedexManagerStatus.IDLE)
            return;

        setStatus(DalmedexManagerStatus.SCANNING);

        // After Bluetooth scanning starts, getSites reads the stored sites, blocking until the
        // read ends. The result goes into CacheManager, so getCachedSites shows the database as it
        // was at scan start.
        BluetoothManager.getInstance().startScan();

        // cache sites
        CacheManager.getInstance().setSites(new Sites(this.getSites()));
    }

    public void stopScan() {
        // Only acts while SCANNING. Status returns to IDLE before Bluetooth scanning stops.
        if (status != DalmedexManagerStatus.SCANNING)
            return;

        setStatus(DalmedexManagerStatus.IDLE);

        BluetoothManager.getInstance().stopScan();
    }

    public void cacheSites(Sites sites) {
        // The database merge runs in the background, but CacheManager gets the given object right
        // away. getCachedSites can therefore return these sites before the stored rows change.
        DataManager.getInstance().cacheSites(sites);

        // cache sites
        CacheManager.getInstance().setSites(sites);
    }

    public void cacheNewSites(Sites sites) {
        // Deletes and reinserts the given sites' rows in the background; unlike cacheSites,
        // CacheManager is left unchanged.
        DataManager.getInstance().cacheNewSites(sites);
    }
    //endregion

    //region site
    public List<Site> getSites() {
        // This waits for the read. A failed read gives null here, which becomes an empty list
        // rather than a null result.
        List<SiteWithDevices> sites = DataManager.getInstance().getAllSitesWithDevices();
        Sites siteList = new Sites();
        List<Site> viewModels = new ArrayList<>();

        if (sites != null) {
            for (SiteWithDevices site : sites) {
                viewModels.add(site.toViewModel());
            }
        }

        siteList.setSites(viewModels);

        return viewModels;
    }
    //endregion

    public Sites getCachedSites() {
        // Returns whatever CacheManager last received from startScan or cacheSites.
        return CacheManager.getInstance().getSites();
    }

    //region device group
    public List<DeviceGroup> getDeviceGroups() {
        // One SITE-typed group is built for each stored site. Each of its barriers becomes a
        // DeviceInteraction whose device is the barrier view model with its beacons attached. For
        // example, a site with two barriers gives one group holding two interactions.
        List<SiteWithDevices> sites = DataManager.getInstance().getAllSitesWithDevices();
        List<DeviceGroup> deviceGroups = new ArrayList<>();

        for (SiteWithDevices site : sites) {
            DeviceGroup deviceGroup = new DeviceGroup();
            List<DeviceInteraction> deviceInteractions = new ArrayList<>();

            deviceGroup.setSite(site.site.toViewModel());
            deviceGroup.setType(DeviceGroupType.SITE);
            deviceGroup.setName(site.site.getName());

            if (site.barriers != null) {
                for (BarrierWithBeacons barrier : site.barriers) {
                    Barrier barrierVM = barrier.barrier.toViewModel();

                    // When a barrier's beacon list is null, setBeacons is not called for it.
                    if (barrier.beacons != null) {
                        List<com.dalmedex.sdk.models.Beacon> beaconVMs = new ArrayList<>();
                        for (com.dalmedex.sdk.data.models.Beacon beacon : barrier.beacons) {
                            beaconVMs.add(beacon.toViewModel());
                        }
                        barrierVM.setBeacons(beaconVMs);
                    }

                    DeviceInteraction interaction = new DeviceInteraction();
                    interaction.setDevice(barrierVM);

                    deviceInteractions.add(interaction);
                }
            }

            deviceGroup.setDeviceInteractions(deviceInteractions);
            deviceGroups.add(deviceGroup);
        }

        return deviceGroups;
    }
    //endregion

    //region access code
    public void cacheAccessCodes(AccessCodes accessCodes, Boolean runAsync) {
        // With runAsync false, the call waits for the insert and sends interrupt or execution
        // failures to onError. With true, it returns at once, and insert failures reach onError
        // from inside DataManager. A null runAsync throws NullPointerException on unboxing.
        if (!runAsync) {
            try {
                DataManager.getInstance().cacheAccessCodes(accessCodes).get();
            } catch (InterruptedException | ExecutionException e) {
                callback.onError(e);
            }
        } else {
            DataManager.getInstance().cacheAccessCodes(accessCodes);
        }
    }

    public AccessCode getAccessCode() {
        AccessCode model = null;

        try {
            // DataManager's task purges expired codes and deletes the code it returns, so each
            // call uses up one code. The result is null when no code remains or when the wait
            // fails.
            Future<com.dalmedex.sdk.data.models.AccessCode> model1 = DataManager.getInstance().getAccessCode();
            com.dalmedex.sdk.data.models.AccessCode accessCode = model1.get();

            if (accessCode != null) {
                model = accessCode.toViewModel();
            }

            return model;
        } catch (InterruptedException | ExecutionException e) {
            callback.onError(e);
            return null;
        }
    }

    public List<AccessCode> getAccessCodes() {
        try {
            // Returns every stored code converted to view models, or null after reporting a failed
            // wait.
            Future<List<com.dalmedex.sdk.data.models.AccessCode>> dataCodes = DataManager.getInstance().getAccessCodes();
            List<com.dalmedex.sdk.data.models.AccessCode> dataCodesResolved = dataCodes.get();
            List<AccessCode> models = new ArrayList<>();

            for (com.dalmedex.sdk.data.models.AccessCode accessCode : dataCodesResolved) {
                models.add(accessCode.toViewModel());
            }

            return models;
        } catch (InterruptedException | ExecutionException e) {
            callback.onError(e);
            return null;
        }
    }

    /**
     * Unlike the other reads, wait failures are thrown to the caller instead of going to onError.
     */
    public int getAccessCodeCount() throws ExecutionException, InterruptedException {
        Future<Integer> count = DataManager.getInstance().getAccessCodeCount();
        int countResolved = count.get();
        return countResolved;
    }

    public void clearAccessCodes() {
        // Submitted in the background; this returns before the rows are gone.
        DataManager.getInstance().clearAccessCodes();
    }

    public void clearDevices() {
        // Takes the wipe-everything path: all beacons, then barriers, then sites are deleted while
        // this caller waits.
        DataManager.getInstance().deleteAll();
    }

    public void clearExpiredAccessCodes() {
        DataManager.getInstance().clearExpiredAccessCodes();
    }
    //endregion

    //region device
    public void send(DeviceInteraction interaction, Function3<String, DeviceInteractionMethod, String> callback) {
        // The ingress time is taken here, when the request enters this class, and handed to
        // BluetoothManager with the interaction. The callback parameter hides the field of the
        // same name.
        long ingressTime = System.currentTimeMillis();

        BluetoothManager.getInstance().send(interaction, ingressTime, callback);
    }
    //endregion

    //region interactions
    public List<Interaction> getInteractions() {
        // The read is submitted before the try, and only the wait sits inside it.
        Future<List<com.dalmedex.sdk.data.models.Interaction>> interactions = DataManager.getInstance().getInteractions();

        try {
            List<com.dalmedex.sdk.data.models.Interaction> dataInteractions = interactions.get();
            List<Interaction> models = new ArrayList<>();

            for (com.dalmedex.sdk.data.models.Interaction dataInteraction : dataInteractions) {
                models.add(dataInteraction.toViewModel());
            }

            return models;
        } catch (InterruptedException | ExecutionException e) {
            if (callback != null) {
                callback.onError(e);
            }

            return null;
        }
    }

    /**
     * Finds the queued interaction by bluetoothId, narrowed by the intent's string form when an
     * intent is given. A missing row is reported through onNotified. DELIVERED removes the row and
     * reports success, FAILED keeps it and says so, and any other status reports nothing.
     */
    public void notify(String bluetoothId, DeviceInteractionIntent intent, NotificationStatus status) {
        com.dalmedex.sdk.data.models.Interaction interaction = null;
        Future<com.dalmedex.sdk.data.models.Interaction> future = null;

        try {
            if (intent == null) {
                future = DataManager.getInstance().getInteraction(bluetoothId);

                interaction = future.get();
            } else {
                // The intent is turned into its string with Constants.IntentToStringMap, the same
                // mapping removeInteraction uses for deletes.
                future = DataManager.getInstance().getInteraction(bluetoothId, Constants.IntentToStringMap.get(intent));

                interaction = future.get();
            }

            if (interaction == null) {
                callback.onNotified(bluetoothId, intent, "Interaction does not exist in the queue");
            } else {
                if (status == NotificationStatus.DELIVERED) {
                    if (intent == null) {
                        // Removal is only submitted, so onNotified below may run before the row is
                        // actually deleted.
                        DataManager.getInstance().removeInteraction(bluetoothId);
                    } else {
                        DataManager.getInstance().removeInteraction(bluetoothId, intent);
                    }

                    callback.onNotified(bluetoothId, intent, "Interaction was successfully delivered and has been removed from the queue");
                } else if (status == NotificationStatus.FAILED) {
                    callback.onNotified(bluetoothId, intent, "Interaction was not successfully delivered and will remain in the queue");
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            callback.onError(e);
        }
    }

    public void clearQueue() {
        // DataManager.clearQueue sends every stored interaction to onInteractionReceived; it does
        // not delete rows.
        DataManager.getInstance().clearQueue();
    }
    //endregion

    public DalmedexManagerConfiguration getConfig() {
        return config;
    }

    public void setBLEApiService(IBLEApiService apiService) {
        // intentionally a no-op
    }
}
