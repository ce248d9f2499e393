/*
 * Scans for Bluetooth LE advertisements carrying one of five service UUIDs and keeps a list of
 * recent results, each stamped with an expiry five seconds after it was last seen. A one-second
 * timer merges those results with optional virtual devices fetched through the api into device
 * groups for the callback, then prunes expired results. Sending an interaction validates it, fills
 * a missing access code from DataManager, and either defers the connection by the configured BLE
 * delay or cancels pending deferred sends and connects at once. Connecting finds the peripheral,
 * caches an Interaction record and starts its timeout and connection. Callers should call
 * setContext, setCallback and setConfig before startScan or send, because error paths call the
 * callback without a null check.
 */
package com.dalmedex.sdk.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback;
import com.dalmedex.sdk.configuration.DalmedexManagerConfiguration;
import com.dalmedex.sdk.data.models.Session;
import com.dalmedex.sdk.helpers.ByteHelper;
import com.dalmedex.sdk.helpers.Constants;
import com.dalmedex.sdk.helpers.DateHelper;
import com.dalmedex.sdk.helpers.Function3;
import com.dalmedex.sdk.helpers.UUIDHelper;
import com.dalmedex.sdk.managers.models.Peripheral;
import com.dalmedex.sdk.models.AccessCode;
import com.dalmedex.sdk.models.Barrier;
import com.dalmedex.sdk.models.DeviceInteraction;
import com.dalmedex.sdk.models.Interaction;
import com.dalmedex.sdk.models.DalmedexScanResult;
import com.dalmedex.sdk.models.Packet;
import com.dalmedex.sdk.models.mock.IBLEApiService;
import com.dalmedex.sdk.models.mock.MockDevice;
import com.dalmedex.sdk.types.DeviceInteractionIntent;
import com.dalmedex.sdk.types.DeviceInteractionMethod;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends ScanCallback so the scanner passes results and failures straight to this shared
 * instance.
 */
public class BluetoothManager extends ScanCallback {

    /**
     * Created lazily by getInstance, which is not synchronized.
     */
    private static BluetoothManager instance;

    /**
     * Receives device-group updates and every error; it is used without a null check.
     */
    private DalmedexManagerCallback callback;

    /**
     * Recent scan results with expiry timestamps; refreshScanResult adds or refreshes them and
     * clearExpiredResults prunes them, both synchronized on this instance.
     */
    private List<DalmedexScanResult> results = new ArrayList<>();

    private BluetoothLeScanner bluetoothLeScanner;
    private BluetoothAdapter bluetoothAdapter;
    private DalmedexManagerConfiguration config;

    private Context context;

    private Timer timer;
    private TimerTask timerTask;

    private IBLEApiService api;

    /**
     * Timers created by send for deferred Bluetooth connects; access is guarded by synchronizing
     * on this list.
     */
    private List<Timer> timers = new ArrayList<>();

    private BluetoothManager() {}

    /**
     * Must be called before startScan, because the adapter and scanner are resolved here.
     */
    public void setContext(Context context) {
        this.context = context;

        setBluetoothManager();
    }

    /**
     * If the system reports no adapter, or the adapter gives no LE scanner, the scanner stays null
     * and startScan reports "Bluetooth not enabled".
     */
    private void setBluetoothManager() {
        android.bluetooth.BluetoothManager bluetoothManager = (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter != null) {
            setBluetoothAdapter(bluetoothAdapter);

            setBluetoothLeScanner(bluetoothAdapter.getBluetoothLeScanner());
        }
    }

    /**
     * Shares the same configuration with DeviceManager; startScan refuses to run without it.
     */
    void setConfig(DalmedexManagerConfiguration config) {
        this.config = config;

        DeviceManager.getInstance().setConfig(this.config);
    }

    public static BluetoothManager getInstance() {
        if(instance == null) {
            instance = new BluetoothManager();
        }

        return instance;
    }

    private ScanSettings getScanSettings() {
        return new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    }

    /**
     * Only advertisements with one of these service UUIDs reach this callback; matchesBarrier
     * treats the first two as barriers and matchesBeacon treats the other three as beacons.
     */
    private List<ScanFilter> getScanFilters() {
        return Arrays.asList(
            buildScanFilter("FE40"),
            buildScanFilter("FE41"),
            buildScanFilter("FEAA"),
            buildScanFilter("FE6A"),
            buildScanFilter("D00D")
        );
    }

    private ScanFilter buildScanFilter(String service) {
        return new ScanFilter.Builder()
                .setServiceUuid(UUIDHelper.fromString(service))
                .build();
    }

    /**
     * Runs on each timer tick, either directly or from the Retrofit callback. A null response or
     * body leaves virtualDevices null, so only scanned devices are grouped. The update is reported
     * before pruning, so results that expired since the last tick appear once more. An IOException
     * while reading the body skips both the report and the pruning.
     */
    private void processDevices(Response<ResponseBody> response) {
        Gson gson = new Gson();

        Type listType = new TypeToken<ArrayList<MockDevice>>(){}.getType();

        ArrayList<MockDevice> virtualDevices = null;

        try {
            if(response != null && response.body() != null)
                virtualDevices = gson.fromJson(response.body().string(), listType);

            callback.onDevicesUpdated(DeviceManager.getInstance().deriveDeviceGroups(results, virtualDevices));

            clearExpiredResults();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The update timer starts even when the scanner is null, so virtual devices are still reported
     * after the error.
     */
    void startScan() {
        if(this.config != null) {
            if (bluetoothLeScanner != null)
                bluetoothLeScanner.startScan(getScanFilters(), getScanSettings(), this);
            else
                callback.onError(new Exception("Bluetooth not enabled"));

            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Without an api, or when the request fails, the update carries no virtual
                    // devices.
                    if(api == null)
                        processDevices(null);
                    else
                        api.get().enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                processDevices(response);
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) { processDevices(null); }
                        });
                }
            };

            // No initial delay, then a repeat every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        } else {
            callback.onError(new Exception("No configuration found"));
        }
    }

    /**
     * Stops the scanner with this same instance, which is the callback passed to startScan.
     */
    void stopScan() {
        if(timerTask != null) timerTask.cancel();
        if(timer != null) {
            timer.cancel();
            timer.purge();
        }

        if(bluetoothLeScanner != null) bluetoothLeScanner.stopScan(this);
    }

    /**
     * Keeps only results whose expiry is still in the future. For example, a device last seen at
     * 10000 ms expires at 15000, so it survives a check at 14999 and is removed at 15000 because
     * the comparison is strict.
     */
    private synchronized void clearExpiredResults() {
        List<DalmedexScanResult> resultCopy = new ArrayList<>(results);

        results.clear();

        if(resultCopy.size() > 0) {
            long now = System.currentTimeMillis();

            for(DalmedexScanResult result : resultCopy) {
                if(result.getTimestamp().getTime() > now) {
                    results.add(result);
                }
            }
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, reporting it to the callback and
     * returning false. It can change the interaction by filling in its access code.
     */
    private boolean validateInteraction(DeviceInteraction interaction) {
        if(interaction == null) {
            callback.onError(new Exception("Please provide an interaction"));

            return false;
        }

        Barrier barrier = interaction.getBarrier();
        DeviceInteractionMethod method = interaction.getMethod();
        DeviceInteractionIntent intent = interaction.getIntent();
        AccessCode accessCode = interaction.getAccessCode();

        if(barrier == null) {
            callback.onError(new Exception("No barrier found"));

            return false;
        }

        if(barrier.getBluetoothId() == null) {
            callback.onError(new Exception("Barrier has no Bluetooth ID"));

            return false;
        }

        if(method == null) {
            callback.onError(new Exception("No interaction method found"));

            return false;
        }

        // The stored code is looked up unless the method is PRE_AUTH and the intent is EXIT. A
        // PRE_AUTH interaction with a null intent therefore fetches a code before the check below
        // rejects it.
        if(accessCode == null && (method != DeviceInteractionMethod.PRE_AUTH || intent != DeviceInteractionIntent.EXIT)) {
            try {
                // get() blocks the calling thread until DataManager's future completes; the
                // converted code is stored on the interaction so connect and the cached packet can
                // see it.
                com.dalmedex.sdk.data.models.AccessCode code = DataManager.getInstance().getAccessCode().get();

                if(code == null) {
                    callback.onError(new Exception("No access code found"));

                    return false;
                }

                interaction.setAccessCode(code.toViewModel());
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                callback.onError(e);
                return false;
            }
        }

        if(method == DeviceInteractionMethod.PRE_AUTH && intent == null) {
            callback.onError(new Exception("No interaction intent found"));

            return false;
        }

        return true;
    }

    /**
     * BLUETOOTH and BLUETOOTH_AND_INTERNET connects run on a new timer after config.getBleDelay()
     * ms. Any other method cancels every pending deferred timer and connects on the caller's
     * thread, so it replaces a Bluetooth send that is still waiting. The timestamp is passed on
     * unchanged for the packet time and the peripheral timeout.
     */
    void send(DeviceInteraction interaction, long timestamp, Function3<String, DeviceInteractionMethod, String> complete) {
        if(validateInteraction(interaction)) {
            if(interaction.getMethod().equals(DeviceInteractionMethod.BLUETOOTH) || interaction.getMethod().equals(DeviceInteractionMethod.BLUETOOTH_AND_INTERNET)) {
                Timer timer = new Timer();

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // When a deferred send fires, it only empties the list and does not cancel
                        // other pending timers, so later timers can still fire.
                        synchronized (getInstance().getTimers()) {
                            getInstance().getTimers().clear();
                        }

                        connect(interaction, timestamp, complete);
                    }
                }, config.getBleDelay());

                synchronized (timers) {
                    timers.add(timer);
                }
            } else {
                synchronized (BluetoothManager.getInstance().getTimers()) {
                    for(Timer timer : BluetoothManager.getInstance().getTimers()) {
                        timer.cancel();
                    }
                }

                connect(interaction, timestamp, complete);
            }
        }
    }

    /**
     * For an EXIT with a stored session for the peripheral's site, the credentials come from the
     * session, and a new access code built from them replaces the interaction's own. In every
     * other case the client id comes from the configuration and the code from the interaction. An
     * offline-only barrier uses the fallback signature.
     */
    private Interaction getInteractionToCache(String tag, Peripheral peripheral, DeviceInteraction interaction, long timestamp) {
        Packet packet = new Packet();

        Session session = DataManager.getInstance().getSession(peripheral.getSiteId());

        boolean sessionFound = (session != null);

        DeviceInteractionIntent intent = interaction.getIntent();
        Barrier barrier = interaction.getBarrier();
        AccessCode accessCode = interaction.getAccessCode();

        String clientId;
        String code;
        String signature;
        long expiry;

        if(intent == DeviceInteractionIntent.EXIT && sessionFound) {
            clientId = session.getClientId();
            code = session.getCode();
            signature = session.getSignature();
            expiry = session.getTimestamp();

            AccessCode exitCode = new AccessCode();

            exitCode.setCode(code);
            exitCode.setSignature(signature);

            interaction.setAccessCode(exitCode);
        } else {
            clientId = config.getClientId();
            code = accessCode.getCode();
            signature = barrier.isOfflineOnly() ? accessCode.getFallbackSignature() : accessCode.getSignature();
            expiry = new DateHelper().convert(accessCode.getExpiry()).toEpoch();
        }

        packet.setCode(code);
        packet.setSignature(signature);
        // The current time is sent in whole seconds by integer division; for example, 12345678 ms
        // becomes 12345.
        packet.setCurrentTime(timestamp / 1000);
        packet.setClientId(clientId);
        packet.setTimestamp(expiry);

        // The fifth argument joins a fixed SDK version string, the platform name and the OS
        // release with "|" separators.
        return new Interaction(
            tag,
            peripheral.getSiteId(),
            peripheral.getNodeId(),
            interaction.getIntent(),
            "2.0.7-SNAPSHOT" + "|" + "Android" + "|" + Build.VERSION.RELEASE,
            packet,
            null,
            null
        );
    }

    /**
     * The completion callback is attached before the availability check, so it is replaced even
     * when the attempt is then refused as "Connection in progress". The interaction is cached
     * before the timeout starts and the connection opens.
     */
    private void connect(DeviceInteraction interaction, long timestamp, Function3<String, DeviceInteractionMethod, String> complete) {
        Peripheral peripheral = DeviceManager.getInstance().getPeripheral(interaction.getBarrier().getBluetoothId());

        if(peripheral == null)
            this.callback.onError(new Exception("No peripheral found for this device"));
        else {
            peripheral.setComplete(complete);

            if(peripheral.isAvailable()) {
                // Validation leaves the access code null only for a PRE_AUTH exit, so here such an
                // exit needs a stored session for the site.
                if(interaction.getAccessCode() == null && DataManager.getInstance().getSession(peripheral.getSiteId()) == null) {
                    this.callback.onError(new Exception("No access code found"));

                    return;
                }

                peripheral.setInteraction(interaction);

                DeviceInteractionMethod method = interaction.getMethod();

                String key = Constants.InteractionMethodToKeyMap.get(method);

                peripheral.setKey(key);

                // Only FAILOVER interactions pass their failover command to the peripheral.
                if (method == DeviceInteractionMethod.FAILOVER)
                    peripheral.setFailoverCommand(interaction.getFailoverCommand());

                DataManager.getInstance().cacheInteraction(getInteractionToCache(key, peripheral, interaction, timestamp));

                peripheral.startTimeout(timestamp);
                peripheral.connect(false);
            } else {
                this.callback.onError(new Exception("Connection in progress"));
            }
        }
    }

    @Override
    public void onScanFailed(int error) {
        super.onScanFailed(error);

        // Names the four framework failure codes; any other code produces an Exception with a null
        // message.
        Map<Integer, String> errors = new HashMap<Integer, String>() {{
            put(SCAN_FAILED_ALREADY_STARTED, "SCAN_FAILED_ALREADY_STARTED");
            put(SCAN_FAILED_APPLICATION_REGISTRATION_FAILED, "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED");
            put(SCAN_FAILED_INTERNAL_ERROR, "SCAN_FAILED_INTERNAL_ERROR");
            put(SCAN_FAILED_FEATURE_UNSUPPORTED, "SCAN_FAILED_FEATURE_UNSUPPORTED");
        }};

        // A registration failure turns off the default adapter before the error is reported.
        if(error == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED)
            BluetoothAdapter.getDefaultAdapter().disable();

        callback.onError(new Exception(errors.get(error)));
    }

    @Override
    public void onScanResult(int type, ScanResult result) {
        super.onScanResult(type, result);

        refreshScanResult(result);
    }

    /**
     * Finds an earlier result for the same device and moves its expiry forward, or appends the
     * scan as new. The matching uses the scanned record's first service UUID: barriers match on
     * the advertised device name, and beacons match on a name taken from their first service-data
     * value. For example, a device seen at 20000 ms gets expiry 25000 and is dropped by the first
     * pruning at or after 25000 unless it is seen again.
     */
    private synchronized void refreshScanResult(ScanResult scanned) {
        if(scanned == null)
            return;

        List<DalmedexScanResult> resultCopy = new ArrayList<>(results);

        DalmedexScanResult result = null;

        if(resultCopy.size() > 0)
            for(DalmedexScanResult r : resultCopy) {
                if(r == null)
                    continue;

                ScanResult s = r.getScan();

                ScanRecord sr = scanned.getScanRecord();

                if(s == null || sr == null)
                    continue;

                ScanRecord srr = r.getScan().getScanRecord();

                if(srr == null)
                    continue;

                List<ParcelUuid> uuids = sr.getServiceUuids();

                if(uuids == null || uuids.size() == 0)
                    continue;

                // Only the first advertised service UUID is checked, uppercased to match the
                // literals in matchesBarrier and matchesBeacon.
                String uuid = UUIDHelper.toString(uuids.get(0).getUuid()).toUpperCase();

                boolean scannedIsBarrier = matchesBarrier(uuid);
                boolean scannedIsBeacon = matchesBeacon(uuid);

                if(scannedIsBarrier) {
                    String name = sr.getDeviceName();

                    if(name == null)
                        continue;

                    if(name.equals(srr.getDeviceName())) {
                        result = r;

                        break;
                    }
                } else if(scannedIsBeacon) {
                    Map<ParcelUuid, byte[]> scannedData = sr.getServiceData();

                    if(scannedData != null && scannedData.values().toArray().length > 0) {
                        String hex = ByteHelper.bytesToHex((byte[]) sr.getServiceData().values().toArray()[0]);

                        // The three hex markers are tried in a fixed order, and the first one
                        // found gives the name.
                        String scannedVirtualName = getBeaconName("6964656E746966796C61", hex);

                        if(scannedVirtualName == null) {
                            scannedVirtualName = getBeaconName("76616C69646174696F6E", hex);

                            if(scannedVirtualName == null) {
                                scannedVirtualName = getBeaconName("67726F75706163636573", hex);
                            }
                        }

                        Object[] uuidValues = srr.getServiceData().values().toArray();

                        if(uuidValues.length > 0) {
                            String hex2 = ByteHelper.bytesToHex((byte[]) uuidValues[0]);

                            String itemVirtualName = getBeaconName("6964656E746966796C61", hex2);

                            // A scan with no recognised marker cannot be matched against any
                            // stored entry and is skipped.
                            if(scannedVirtualName == null)
                                continue;

                            // Whether the stored name came from the first marker or from a
                            // fallback marker, a match requires the two names to be equal.
                            if(itemVirtualName == null) {
                                itemVirtualName = getBeaconName("76616C69646174696F6E", hex2);

                                if(itemVirtualName == null)
                                    itemVirtualName = getBeaconName("67726F75706163636573", hex2);
                            } else {
                                if(scannedVirtualName.equals(itemVirtualName)) {
                                    result = r;

                                    break;
                                }
                            }

                            if(scannedVirtualName.equals(itemVirtualName)) {
                                result = r;

                                break;
                            }
                        }
                    }
                }
            }

        Timestamp timestamp;

        // A result stays valid for 5 seconds after it was last seen
        timestamp = new Timestamp(System.currentTimeMillis() + 5000L);

        // Also covers the first scan of a device, when the list has no entry for it.
        if(result == null) {
            results.add(new DalmedexScanResult(scanned, timestamp));
        } else {
            result.setTimestamp(timestamp);
        }
    }

    /**
     * Returns everything after the first occurrence of tag, uppercased, or null if tag is absent;
     * for example, tag "AB" in "00AB12cd" gives "12CD".
     */
    String getBeaconName(String tag, String hex) {
        int index = hex.indexOf(tag);

        if(index >= 0)
            return hex.substring(index + tag.length()).toUpperCase();

        return null;
    }

    /**
     * Expects an uppercased short UUID string, as produced in refreshScanResult.
     */
    Boolean matchesBarrier(String uuid) {
        return uuid.equals("FE40") || uuid.equals("FE41");
    }

    Boolean matchesBeacon(String uuid) {
        return uuid.equals("FEAA") || uuid.equals("FE6A") || uuid.equals("D00D");
    }

    private List<Timer> getTimers() {
        return this.timers;
    }

    private void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
    }

    private void setBluetoothLeScanner(BluetoothLeScanner bluetoothLeScanner) {
        this.bluetoothLeScanner = bluetoothLeScanner;
    }

    /**
     * Setting null reverts the periodic update to scanned devices only.
     */
    void setBLEApiService(IBLEApiService api) {
        this.api = api;
    }

    public void setCallback(DalmedexManagerCallback callback) {
        this.callback = callback;
    }
}
