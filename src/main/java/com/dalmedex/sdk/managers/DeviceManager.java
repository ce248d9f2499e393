/*
 * Turns Bluetooth LE scan results into grouped, ranked barrier and beacon interactions, and writes
 * access packets to a chosen barrier over GATT. deriveDeviceGroups drives the scan side:
 * toDeviceMap classifies advertisements by their first service UUID, mock devices are merged in,
 * deriveBarrier enriches each cached site barrier with live RSSI, and active barriers become
 * Candidates that get an interaction method and are ranked by sortCandidates. On the sending side,
 * servicesDiscovered calls sendPackets once the expected service is listed, and sendPackets
 * dispatches by interaction method to a packet writer that queues a notify registration and writes
 * on the Peripheral. State shared between calls lives in the singleton's callback, config and
 * validation beacons, and in two static maps of RSSI histories and Peripherals keyed by Bluetooth
 * id, so callback and config must be set before groups are derived.
 */
package com.dalmedex.sdk.managers;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.dalmedex.sdk.callbacks.DalmedexManagerCallback;
import com.dalmedex.sdk.configuration.DalmedexManagerConfiguration;
import com.dalmedex.sdk.helpers.ByteHelper;
import com.dalmedex.sdk.helpers.Constants;
import com.dalmedex.sdk.helpers.UUIDHelper;
import com.dalmedex.sdk.managers.models.Peripheral;
import com.dalmedex.sdk.managers.models.RssiRecord;
import com.dalmedex.sdk.metadata.BarrierMetadata;
import com.dalmedex.sdk.metadata.BeaconMetadata;
import com.dalmedex.sdk.metadata.Metadata;
import com.dalmedex.sdk.models.AccessCode;
import com.dalmedex.sdk.models.BLEOpenCommand;
import com.dalmedex.sdk.models.Barrier;
import com.dalmedex.sdk.models.Beacon;
import com.dalmedex.sdk.models.Device;
import com.dalmedex.sdk.models.DeviceGroup;
import com.dalmedex.sdk.models.DeviceInteraction;
import com.dalmedex.sdk.models.Interaction;
import com.dalmedex.sdk.models.DalmedexScanResult;
import com.dalmedex.sdk.models.Packet;
import com.dalmedex.sdk.models.Site;
import com.dalmedex.sdk.models.Sites;
import com.dalmedex.sdk.models.mock.MockBarrier;
import com.dalmedex.sdk.models.mock.MockDevice;
import com.dalmedex.sdk.types.AccessType;
import com.dalmedex.sdk.types.BarrierStatus;
import com.dalmedex.sdk.types.DeviceGroupType;
import com.dalmedex.sdk.types.DeviceInteractionIntent;
import com.dalmedex.sdk.types.DeviceInteractionMethod;
import com.dalmedex.sdk.types.DalmedexManagerStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through getInstance, so every caller shares one callback, config, context and validation
 * beacon map; the RSSI and peripheral maps are static and outlive even that instance.
 */
public class DeviceManager {
    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static DeviceManager instance = null;
    /**
     * Rolling RSSI readings per Bluetooth id, kept across scans so smoothed values can draw on
     * earlier sightings; deriveBarrier caps each list at 20 entries by dropping the oldest.
     */
    private static Map<String, List<RssiRecord>> deviceToRssiMap = new HashMap<>();
    /**
     * One Peripheral per barrier Bluetooth id, replaced with a fresh object for every barrier on
     * each deriveDeviceGroups call; getPeripheral reads it back by exact key.
     */
    private static Map<String, Peripheral> peripherals = new LinkedHashMap<>();
    /**
     * Ids removed from the discovered list that deriveUnknownGroup reports; when null, nothing is
     * removed.
     */
    private List<String> bluetoothIds;
    private DalmedexManagerCallback callback;
    private DalmedexManagerConfiguration config;
    private Context context;
    /**
     * Validation beacons seen in the latest scan, keyed by upper-case id; toDeviceMap replaces the
     * map on each call and addMockDevicesToDeviceMap may add mock entries afterwards.
     */
    private Map<String, Beacon> validationBeacons = new LinkedHashMap<>();

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Shallow copy: a new list holding the same result objects, so the loop in toDeviceMap walks a
     * snapshot of the caller's list.
     */
    private static List<DalmedexScanResult> cloneList(List<DalmedexScanResult> oldList) {
        List<DalmedexScanResult> newList = new ArrayList<>(oldList.size());
        newList.addAll(oldList);
        return newList;
    }

    /**
     * Classifies each scan result as a barrier or beacon and returns them keyed by upper-case name
     * or id; a later result with the same key overwrites an earlier one. As side effects it
     * rebuilds validationBeacons and calls onBeaconValidated for each sighting whose beacon can
     * validate, so callback must already be set.
     */
    Map<String, Device> toDeviceMap(List<DalmedexScanResult> results) {
        Map<String, Device> deviceMap = new HashMap<>();
        // Reset here, so the validation group reflects only this batch of results plus any mock
        // beacons added after.
        validationBeacons = new LinkedHashMap<>();

        for (DalmedexScanResult result : cloneList(results)) {
            ScanResult scanResult = result.getScan();
            ScanRecord scanRecord = scanResult.getScanRecord();


            // Results without an advertisement record cannot be classified and are skipped.
            if (scanRecord == null) {
                continue;
            }

            int rssi = scanResult.getRssi();
            String name = null;

            if (scanRecord.getDeviceName() != null) {
                // Trimmed and upper-cased so map keys match the upper-cased ids used for lookups
                // in deriveBarrier.
                name = scanRecord.getDeviceName().trim().toUpperCase();
            }

            List<ParcelUuid> uuids = scanRecord.getServiceUuids();
            boolean isFE40 = false;
            boolean isFE41 = false;
            String uuid;
            Device mappedDevice = null;



            /*
             * If it's not an Dalmedex beacon or barrier, we won't be
             * doing anything with it, so we don't care about it.
             */
            if (uuids != null && uuids.size() > 0) {
                // Only the first advertised service UUID decides the kind of device; any further
                // UUIDs are ignored.
                uuid = UUIDHelper.toString(uuids.get(0).getUuid()).toUpperCase();
                isFE40 = uuid.equals("FE40");
                isFE41 = uuid.equals("FE41");

                if (isFE40 || isFE41) {
                    // Advertisements under these two UUIDs are keyed by their name, so without one
                    // there is nothing to key them by.
                    if (name == null) {
                        continue;
                    }

                    // A bare 12-character name gets a colon after every second character, e.g.
                    // "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF", so keys match the
                    // colon-separated form.
                    if (name.length() == 12 && !name.contains(":")) {
                        name = insertSeparator(2, ":", name);
                    }
                } else if (
                        uuid.equals("FEAA") ||
                        uuid.equals("FE6A") ||
                        uuid.equals("D00D")
                ) {
                    // Clearing the name routes these advertisements to the service-data branch
                    // below, where any id comes from the payload instead.
                    name = null;
                } else if (
                        uuid.equals("76616C69646174696F6E")
                ) {
                    name = null;
                } else if (
                        uuid.equals("67726F75706163636573")
                ) {
                    name = null;
                } else {
                    // Any other UUID is not a device this code handles.
                    continue;
                }
            } else {
                // Advertisements with no service UUIDs at all are skipped.
                continue;
            }


            // Nameless path: the device is treated as a beacon whose id, if any, is read from its
            // service data.
            if (name == null) {
                Beacon beacon = new Beacon();
                Map<ParcelUuid, byte[]> serviceData = scanRecord.getServiceData();

                if (
                        serviceData != null &&
                        serviceData.values() != null &&
                        serviceData.values().toArray().length > 0
                ) {
                    // Only the first service-data entry is used, rendered as a hex string so the
                    // markers below can be found by text search.
                    byte[] aData = (byte[]) scanRecord.getServiceData().values().toArray()[0];
                    String data = ByteHelper.bytesToHex(aData);

                    int idMarkerIndex = data.indexOf(
                            "6964656E746966796C61"
                    );

                    // The marker string is 20 hex characters long, so the id is everything after
                    // it; e.g. a marker found at index 4 puts the id start at index 24, running to
                    // the end of the data.
                    if (idMarkerIndex >= 0) {
                        int realBluetoothAddressStartIndex = idMarkerIndex + 20;
                        String bluetoothId = data.substring(realBluetoothAddressStartIndex);
                        name = bluetoothId.toUpperCase();
                        beacon.setBluetoothId(name);

                        BeaconMetadata metadata = new BeaconMetadata();
                        metadata.setRawRssi(rssi);

                        beacon.setMetadata(metadata);
                        mappedDevice = beacon;
                    }


                    int validationMarkerIndex = data.indexOf("76616C69646174696F6E");


                    // The second marker is tried only when the first is absent, and both are
                    // handled the same way.
                    if (validationMarkerIndex < 0) validationMarkerIndex = data.indexOf("67726F75706163636573");


                    if (validationMarkerIndex >= 0) {
                        int realBluetoothAddressStartIndex = validationMarkerIndex + 20;
                        String bluetoothId = data.substring(realBluetoothAddressStartIndex);
                        bluetoothId = bluetoothId.toUpperCase();
                        name = bluetoothId;


                        // A repeat sighting in the same batch reuses the stored beacon and only
                        // refreshes its raw RSSI, so validationBeacons keeps one beacon per id.
                        if (validationBeacons.containsKey(bluetoothId)) {
                            beacon = validationBeacons.get(bluetoothId);

                            if (beacon != null) {
                                beacon.getMetadata().setRawRssi(rssi);
                            }

                            mappedDevice = beacon;
                        } else {
                            BeaconMetadata metadata = new BeaconMetadata();
                            metadata.setRawRssi(rssi);

                            beacon.setBluetoothId(bluetoothId);
                            beacon.setMetadata(metadata);

                            validationBeacons.put(bluetoothId, beacon);
                            mappedDevice = beacon;
                        }
                    } else {
                        // With neither validation marker, the beacon is kept as is; if no id was
                        // read either, it lacks an id and metadata and is dropped by the check
                        // further down.
                        mappedDevice = beacon;
                    }

                    // Fires once per qualifying scan result, so a beacon seen several times in one
                    // batch is reported several times.
                    if (mappedDevice != null && beacon.canValidate()) {
                        callback.onBeaconValidated(beacon);
                    }
                }
            } else {
                // Named path: the device is a barrier unless its manufacturer data marks it as a
                // beacon.
                BarrierStatus status;

                /*
                 * If there is manufacturer-specific data in the
                 * advertisement packet and its first character is 9,
                 * the device is a beacon rather than a barrier
                 */
                status = BarrierStatus.OFFLINE;
                // All manufacturer-data values are decoded as UTF-8 and joined, then read as
                // decimal digits.
                SparseArray<byte[]> manufacturerSpecificData = scanRecord.getManufacturerSpecificData();


                if (manufacturerSpecificData != null) {
                    String string = sparseArrayToString(manufacturerSpecificData);


                    // Digit 0 is the status and digits 1–3 the LTE signal; e.g. "3087" gives
                    // status 3 (CONNECTED) and signal 87, while a leading 9 skips the signal parse
                    // because the device is a beacon.
                    Integer parsedStatusId = parseIntRange(string, 0, 1);
                    Integer parsedLteSignal = parsedStatusId != null && parsedStatusId != 9
                            ? parseIntRange(string, 1, 4)
                            : null;

                    // A status of 9 alone is enough; any other status needs a readable three-digit
                    // signal, otherwise the fallback barrier below is built.
                    if (parsedStatusId != null && (parsedStatusId == 9 || parsedLteSignal != null)) {
                        int statusId = parsedStatusId;


                        if (statusId == 9) {
                            mappedDevice = new Beacon();
                            mappedDevice.setBluetoothId(name);

                            BeaconMetadata beaconMetadata = new BeaconMetadata();
                            beaconMetadata.setRawRssi(rssi);
                            mappedDevice.setMetadata(beaconMetadata);
                        } else {
                            // Unknown status codes map to OFFLINE.
                            status = getBarrierStatus(statusId);
                            int lteSignal = parsedLteSignal;
                            mappedDevice = new Barrier();
                            mappedDevice.setBluetoothId(name);

                            BarrierMetadata barrierMetadata = new BarrierMetadata();
                            barrierMetadata.setRawRssi(rssi);
                            barrierMetadata.setLteStrength(lteSignal);
                            barrierMetadata.setBarrierStatus(status);
                            mappedDevice.setMetadata(barrierMetadata);

                            // Records which of the two service UUIDs the barrier advertised under,
                            // copied onto the site barrier later in deriveBarrier.
                            if (isFE40) {
                                ((Barrier) mappedDevice).setBroadcasting("FE40");
                            } else if (isFE41) {
                                ((Barrier) mappedDevice).setBroadcasting("FE41");
                            }
                        }
                    } else {
                        // Fallback when manufacturer data is missing or unparseable: an OFFLINE
                        // barrier with LTE strength 0 and the measured RSSI.
                        Barrier barrier = new Barrier();
                        mappedDevice = barrier;
                        barrier.setBluetoothId(name);
                        BarrierMetadata barrierMetadata = new BarrierMetadata();
                        barrierMetadata.setRawRssi(rssi);
                        barrierMetadata.setLteStrength(0);
                        barrierMetadata.setBarrierStatus(status);
                        barrier.setMetadata(barrierMetadata);

                        if (isFE40) {
                            barrier.setBroadcasting("FE40");
                        } else if (isFE41) {
                            barrier.setBroadcasting("FE41");
                        }
                    }
                }
            }

            // Only devices with both an id and metadata reach the map; partially built beacons end
            // here.
            if (mappedDevice == null || mappedDevice.getBluetoothId() == null || mappedDevice.getMetadata() == null) {
                continue;
            }

            // Kept so a Peripheral can later connect to this exact device.
            mappedDevice.setBluetoothDevice(scanResult.getDevice());
            // Keyed by name, which for service-data beacons is the id read from the payload and
            // for barriers is the normalised advertised name.
            deviceMap.put(name, mappedDevice);
        }

        return deviceMap;
    }

    /**
     * Adds configured mock devices so they flow through the same grouping as scanned ones; a null
     * list adds nothing.
     */
    private void addMockDevicesToDeviceMap(
            ArrayList<MockDevice> mockDevices,
            Map<String, Device> deviceMap
    ) {
        if (mockDevices == null) return;


        for (MockDevice mockDevice : mockDevices) {
            // Gives each mock the configured threshold before conversion, so the converted device
            // uses it.
            mockDevice.setRssiThreshold(config.getRssiThreshold());


            // A mock overwrites any scanned device with the same upper-case id.
            deviceMap.put(
                    mockDevice.bluetooth_id.toUpperCase(),
                    mockDevice.toDevice()
            );


            // Mock validation beacons are reported and put in the validation group even when
            // canValidate is false; only the callback depends on it.
            if (mockDevice.is_validation) {
                Beacon beacon = mockDevice.toBeacon();


                if (beacon != null && beacon.canValidate()) {
                    callback.onBeaconValidated(beacon);
                }


                validationBeacons.put(mockDevice.bluetooth_id, beacon);
            }
        }
    }

    /**
     * Merges live scan data into a site barrier: looks up the scanned barrier and its beacons in
     * deviceMap, appends accepted RSSI readings to their histories, and sets average beacon RSSI
     * and metadata. Returns the same object, or a mock copy when the scan map holds a MockBarrier
     * for this id.
     */
    private Barrier deriveBarrier(
            Barrier barrier,
            Map<String, Device> deviceMap
    ) {
        Barrier newBarrier = barrier;
        List<RssiRecord> rssiHistory;
        // Upper-cased to match the keys written by toDeviceMap.
        Device device = deviceMap.get(barrier.getBluetoothId().toUpperCase());
        int averagedRssi = 0;
        int activeBeacons = 0;


        // A mock entry swaps in a mock copy of the barrier carrying the mock's canned response.
        if (device instanceof MockBarrier) {
            newBarrier = barrier.mock();
            ((MockBarrier) newBarrier).setResponse(
                    ((MockBarrier) device).getResponse().getRawValue()
            );
        }


        // Set before any threshold comparison below, so getRssiThreshold reflects the configured
        // value.
        newBarrier.setDefaultRssiThreshold(config.getRssiThreshold());


        if (newBarrier.getBeacons() != null) {
            for (Beacon beacon : newBarrier.getBeacons()) {
                beacon.setDefaultRssiThreshold(config.getRssiThreshold());

                // Beacons of this barrier not present in the current scan keep their existing
                // metadata and add nothing to the average.
                Device possibleBeacon = deviceMap.get(beacon.getBluetoothId().toUpperCase());
                if (possibleBeacon == null) {
                    continue;
                }

                /*
                 * Do we have a metadata object?
                 */
                Metadata metadata = possibleBeacon.getMetadata();
                if (metadata == null) {
                    continue;
                }

                int rssi = metadata.getRawRssi();

                // History is keyed by the scanned beacon's id, shared with any other barrier
                // listing the same beacon.
                rssiHistory = deviceToRssiMap.get(possibleBeacon.getBluetoothId());

                if (rssiHistory == null) {
                    rssiHistory = new ArrayList<>();
                    deviceToRssiMap.put(possibleBeacon.getBluetoothId(), rssiHistory);
                }

                // A reading counts only if it is above the beacon's threshold, is not exactly 127
                // and is above -130; rejected readings are neither stored nor averaged.
                if (rssi > beacon.getRssiThreshold() && rssi != 127 && rssi > -130) {
                    rssiHistory.add(new RssiRecord(rssi, new Timestamp(System.currentTimeMillis())));


                    // Keeps at most the 20 most recent accepted readings.
                    if (rssiHistory.size() > 20) {
                        rssiHistory.remove(0);
                    }


                    // The average uses the metadata's getRssi value, while acceptance above used
                    // the raw reading.
                    averagedRssi += metadata.getRssi();
                    activeBeacons++;
                }

                // History is attached whether or not this reading was accepted, so the beacon
                // carries its earlier readings.
                metadata.setRssiHistory(rssiHistory);
                beacon.setMetadata(metadata);
            }
        }

        Metadata metadata;
        int effectiveRssi;
        Barrier convertedDevice = (Barrier) device;
        // If the barrier was not seen in this scan, a blank metadata object is used and the
        // Bluetooth device and broadcasting UUID are left unchanged.
        metadata = new BarrierMetadata();

        if (convertedDevice != null) {
            metadata = convertedDevice.getMetadata();
            newBarrier.setBluetoothDevice(convertedDevice.getBluetoothDevice());
            newBarrier.setBroadcasting(convertedDevice.getBroadcasting());
        }


        // Defaults to the barrier's own raw RSSI; replaced by the beacon average when beacons are
        // active.
        effectiveRssi = metadata.getRawRssi();

        // Integer average of accepted beacon readings; e.g. -60 and -71 sum to -131 over 2
        // beacons, giving -65 since division truncates toward zero.
        if (newBarrier.hasActiveBeacons() && activeBeacons > 0) {
            effectiveRssi = averagedRssi / activeBeacons;
            newBarrier.setAverageBeaconRssi(effectiveRssi);
        } else {
            // Cleared when no beacon reading was accepted, so stale averages do not survive.
            newBarrier.setAverageBeaconRssi(null);
        }


        // The barrier's own history, keyed by its id, is updated with the effective value, which
        // may be the beacon average.
        rssiHistory = deviceToRssiMap.get(newBarrier.getBluetoothId());
        if (rssiHistory == null) {
            rssiHistory = new ArrayList<>();
            deviceToRssiMap.put(newBarrier.getBluetoothId(), rssiHistory);
        }

        /*
         * Only record plausible readings above the threshold
         */
        if (effectiveRssi > newBarrier.getRssiThreshold()) {
            if (effectiveRssi != 127) {
                if (effectiveRssi > -130) {
                    rssiHistory.add(new RssiRecord(
                            effectiveRssi,
                            new Timestamp(System.currentTimeMillis())
                    ));

                    if (rssiHistory.size() > 20) {
                        rssiHistory.remove(0);
                    }
                }
            }
        }


        // The scanned barrier's metadata object is reused, so the history is set on it and then
        // attached to the returned barrier.
        metadata.setRssiHistory(rssiHistory);
        newBarrier.setMetadata(metadata);

        return newBarrier;
    }

    /**
     * Wraps every entry of validationBeacons in an interaction with no method set, in insertion
     * order; the group may have no interactions.
     */
    private DeviceGroup deriveValidationBeacons() {
        DeviceGroup deviceGroup = new DeviceGroup("Validation beacons", DeviceGroupType.VALIDATION_BEACONS);
        List<DeviceInteraction> deviceInteractions = new ArrayList<>();


        for (Map.Entry<String, Beacon> validationBeacon : validationBeacons.entrySet()) {
            DeviceInteraction deviceInteraction = new DeviceInteraction();
            Beacon beacon = validationBeacon.getValue();
            deviceInteraction.setDevice(beacon);
            deviceInteractions.add(deviceInteraction);
        }


        deviceGroup.setDeviceInteractions(deviceInteractions);


        return deviceGroup;
    }

    /**
     * Collects devices in the scan that match no site barrier, are active, and are not validation
     * beacons; returns null when none qualify.
     */
    private DeviceGroup deriveUnknownGroup(Map<String, Device> deviceMap) {
        List<DeviceInteraction> deviceInteractions = new ArrayList<>();

        /*
         * Find all unknown, active devices
         */
        List<String> seenIds = new ArrayList<>();

        for (Device device : deviceMap.values()) {
            // Threshold is set first because isActive may depend on it.
            device.setDefaultRssiThreshold(config.getRssiThreshold());

            if (device.isKnown()) {
                continue;
            }


            if (!device.isActive()) {
                continue;
            }


            /*
             * Keep validation beacons out of the unknown devices list
             */
            if (validationBeacons.containsKey(device.getBluetoothId())) {
                continue;
            }


            // Unknown barriers are named by their Bluetooth id, and only barriers, not beacons,
            // are reported as discovered.
            if (device instanceof Barrier) {
                Barrier barrier = (Barrier) device;
                String address = device.getBluetoothId();
                barrier.setName(address);
                seenIds.add(address);
            }

            DeviceInteraction deviceInteraction = new DeviceInteraction();
            deviceInteraction.setDevice(device);
            deviceInteractions.add(deviceInteraction);
        }

        // Ids already known via setSeenBluetoothIds are removed, so the callback gets only newly
        // seen barrier ids.
        List<String> listToCsvify = new ArrayList<>(seenIds);
        if (bluetoothIds != null) {
            listToCsvify.removeAll(bluetoothIds);
        }
        // Called on every pass, possibly with an empty list.
        callback.onDevicesDiscovered(listToCsvify);

        if (deviceInteractions.size() > 0) {
            return new DeviceGroup("Unknown Devices", DeviceGroupType.UNKNOWN, deviceInteractions);
        }


        return null;
    }

    /**
     * Sorts candidates in place so the preferred barrier comes first, and returns the same list.
     * Order of tests: configured site ids, then configured access type, then activity, then
     * beacons, then RSSI descending. A zero from an earlier test ends the comparison, so later
     * tests do not break that tie.
     */
    List<DeviceManager.Candidate> sortCandidates(List<Candidate> candidates) {
        Collections.sort(candidates, (barrier1, barrier2) -> {
            /*
             * Do we have a config object?
             */
            if (config != null) {
                /*
                 * If we have allowed site IDs, then prefer barriers
                 * in those sites
                 */
                List<Integer> siteIds = config.getSiteIds();
                // Site preference applies only when the config lists at least one site id.
                if (siteIds != null && siteIds.size() > 0) {
                    boolean preferB1 = false;
                    boolean preferB2 = false;

                    /*
                     * Find out which of the two barriers belongs to
                     * the favourite site, if any
                     */
                    for (int siteId : siteIds) {
                        if (barrier1.site != null && barrier1.site.getId() == siteId) {
                            preferB1 = true;
                        }

                        if (barrier2.site != null && barrier2.site.getId() == siteId) {
                            preferB2 = true;
                        }
                    }

                    // Positive means barrier2 sorts first; negative means barrier1 does.
                    if (!preferB1 && preferB2) {
                        return 1;
                    }

                    if (preferB1 && !preferB2) {
                        return -1;
                    }

                    // When neither is in a listed site, the pair is equal and no later test is
                    // applied; when both are, the comparison continues.
                    if (!preferB1) {
                        return 0;
                    }
                }

                AccessType accessType = config.getAccessType();
                String barrier1AccessType = barrier1.barrier.getAccessType();
                String barrier2AccessType = barrier2.barrier.getAccessType();

                /*
                 * Is there an access type specified?
                 */
                if (accessType != null) {
                    /*
                     * Prefer a barrier that has an access type
                     * specified
                     */
                    if (barrier1AccessType == null && barrier2AccessType != null) {
                        // A candidate with no access type sorts after one that has one.
                        return 1;
                    }

                    if (barrier1AccessType != null && barrier2AccessType == null) {
                        return -1;
                    }

                    // Both without an access type: treated as equal, skipping the later tests.
                    if (barrier1AccessType == null) {
                        return 0;
                    }



                    // The flag is true when the barrier's type is the opposite of the configured
                    // one, or, for ENTRY_AND_EXIT, anything other than ENTRY_AND_EXIT; e.g. config
                    // ENTRY and barrier "exit" gives true.
                    boolean preferB1 = (accessType == AccessType.ENTRY &&
                            barrier1AccessType.toUpperCase().equals(AccessType.EXIT.toString())) ||
                            (accessType == AccessType.EXIT &&
                                    barrier1AccessType.toUpperCase().equals(AccessType.ENTRY.toString())) ||
                            (accessType == AccessType.ENTRY_AND_EXIT &&
                                    !barrier1AccessType.toUpperCase().equals(AccessType.ENTRY_AND_EXIT.toString()));

                    boolean preferB2 = (accessType == AccessType.ENTRY &&
                            barrier2AccessType.toUpperCase().equals(AccessType.EXIT.toString())) ||
                            (accessType == AccessType.EXIT &&
                                    barrier2AccessType.toUpperCase().equals(AccessType.ENTRY.toString())) ||
                            (accessType == AccessType.ENTRY_AND_EXIT &&
                                    !barrier2AccessType.toUpperCase().equals(AccessType.ENTRY_AND_EXIT.toString()));

                    // A candidate whose flag is true sorts after one whose flag is false; equal
                    // flags fall through to the activity tests.
                    if (preferB1 && !preferB2) {
                        return 1;
                    }

                    if (!preferB1 && preferB2) {
                        return -1;
                    }
                }
            }


            Metadata metadata;
            // A candidate counts as reachable if the barrier itself or any of its beacons is
            // active.
            boolean isCandidate1 = barrier1.barrier.isActive() || barrier1.barrier.hasActiveBeacons();
            boolean hadCandidate1Beacons = barrier1.barrier.hasBeacons();


            boolean isCandidate2 = barrier2.barrier.isActive() || barrier2.barrier.hasActiveBeacons();
            boolean hadCandidate2Beacons = barrier2.barrier.hasBeacons();


            /*
             * The barrier or a beacon must be active
             */
            if (isCandidate1 && isCandidate2) {
                /*
                 * If both candidates have beacons, then valid
                 * beacons take preference over no valid beacons
                 */
                if (hadCandidate1Beacons && hadCandidate2Beacons) {
                    // Both have active beacons: neither wins here, so RSSI decides.
                    if (barrier1.barrier.hasActiveBeacons() && barrier2.barrier.hasActiveBeacons()) {
                        /*
                         * Drop through to RSSI comparison
                         */
                    } else {
                        // Exactly one has active beacons, and it sorts first.
                        if (barrier1.barrier.hasActiveBeacons()) {
                            return -1;
                        }


                        if (barrier2.barrier.hasActiveBeacons()) {
                            return 1;
                        }
                    }
                } else {
                    /*
                     * One or more barriers do not have beacons
                     */
                    if (hadCandidate1Beacons) {
                        return -1;
                    }


                    if (hadCandidate2Beacons) {
                        return 1;
                    }
                }


                // Higher RSSI sorts first; missing metadata counts as Integer.MIN_VALUE, so a
                // barrier without metadata sorts after one with it.
                if ((metadata = barrier1.barrier.getMetadata()) == null) {
                    return -Integer.compare(Integer.MIN_VALUE, ((metadata = barrier2.barrier.getMetadata()) == null ? Integer.MIN_VALUE : metadata.getRssi()));
                }


                return -Integer.compare(metadata.getRssi(), ((metadata = barrier2.barrier.getMetadata()) == null ? Integer.MIN_VALUE : metadata.getRssi()));
            }


            /*
             * At least one barrier must be offline
             */
            if (isCandidate1) {
                return -1;
            }


            /*
             * Only barrier 2 is active
             */
            if (isCandidate2) {
                return 1;
            }


            return 0;
        });


        return candidates;
    }

    /**
     * Chooses the interaction method for an active barrier. The base method comes from
     * online-only, barrier Bluetooth and pre-auth settings; the two checks after it can then
     * override any of them with UNAVAILABLE. Returns the same candidate.
     */
    private Candidate addInteractionMethod(Candidate candidate) {
        boolean hasBarrierBluetooth = candidate.barrier.isActive();
        boolean hasBeaconBluetooth = candidate.barrier.hasActiveBeacons();
        boolean hasBluetooth = hasBarrierBluetooth || hasBeaconBluetooth;
        boolean hasBeacons = candidate.barrier.hasBeacons();

        // Online-only wins over Bluetooth; a barrier with no Bluetooth presence also falls back to
        // INTERNET.
        if (candidate.barrier.isOnlineOnly()) {
            candidate.setInteraction(DeviceInteractionMethod.INTERNET);
        } else if (hasBarrierBluetooth) {
            if (candidate.barrier.isPreAuthEnabled()) {
                candidate.setInteraction(DeviceInteractionMethod.PRE_AUTH);
            } else {
                candidate.setInteraction(DeviceInteractionMethod.BLUETOOTH_AND_INTERNET);
            }
        } else {
            candidate.setInteraction(DeviceInteractionMethod.INTERNET);
        }

        /*
         * A barrier with loop detection whose loop is not activated
         * is unavailable
         */
        if (candidate.barrier.hasLoopDetection() && hasBluetooth && !candidate.barrier.loopIsActivated()) {
            candidate.setInteraction(DeviceInteractionMethod.UNAVAILABLE);
        }

        /*
         * An active barrier with beacons, none of them active, is
         * unavailable
         */
        if (hasBarrierBluetooth && hasBeacons && !hasBeaconBluetooth) {
            candidate.setInteraction(DeviceInteractionMethod.UNAVAILABLE);
        }

        return candidate;
    }

    /**
     * Builds the full result for one scan pass: a priority group, a validation group, an
     * unknown-devices group and one group per cached site. It also refreshes peripherals and calls
     * onPriorityInteractionReceived, with an empty list when there are no candidates, and
     * onDevicesDiscovered. Config, callback and context must already be set.
     */
    List<DeviceGroup> deriveDeviceGroups(List<DalmedexScanResult> results, ArrayList<MockDevice> mockDevices) {
        // The mock merge runs after toDeviceMap because toDeviceMap resets validationBeacons.
        Map<String, Device> deviceMap = toDeviceMap(results);
        addMockDevicesToDeviceMap(mockDevices, deviceMap);
        List<DeviceGroup> deviceGroups = new ArrayList<>();

        /*
         * Keep track of the lanes of active barriers, as a lane may be
         * ambiguous (e.g. two barriers in lane 1).
         */
        List<Integer> prioritisedLaneIds = new ArrayList<>();

        /*
         * If any site has an active barrier, the SDK should keep track
         * of it here
         */
        List<Candidate> potentialPriorityDevices = new ArrayList<>();
        // Without cached sites, no site groups or candidates are built, but the other groups are
        // still derived.
        Sites sites = CacheManager.getInstance().getSites();
        if (sites != null) {
            for (Site site : sites.getSites()) {
                List<Integer> laneIds = new ArrayList<>();
                DeviceGroup deviceGroup = new DeviceGroup(site.getName(), DeviceGroupType.SITE);
                List<DeviceInteraction> deviceInteractions = new ArrayList<>();
                List<Barrier> rawBarriers = site.getBarriers();


                if (rawBarriers != null) {
                    for (Barrier rawBarrier : rawBarriers) {
                        // A barrier seen in the scan gets live RSSI and metadata here; others keep
                        // their cached data with blank metadata.
                        Barrier barrier = deriveBarrier(rawBarrier, deviceMap);
                        barrier.setSiteId(site.getId());

                        // Lane ids are collected only for active barriers; they feed the ambiguity
                        // check on priority devices.
                        if (barrier.isActive()) laneIds.add(barrier.getLaneId());
                        // Marks whether a session is stored for this site.
                        barrier.setHasSession(DataManager.getInstance().getSession(site.getId()) != null);

                        BluetoothDevice bluetoothDevice = barrier.getBluetoothDevice();
                        // A fresh Peripheral replaces any earlier one for this id, so connections
                        // use the latest barrier state.
                        Peripheral peripheral = new Peripheral(bluetoothDevice, barrier, context, this, callback, site.getId(), barrier.getId());
                        peripherals.put(barrier.getBluetoothId(), peripheral);

                        DeviceInteraction deviceInteraction = new DeviceInteraction();

                        // Only active barriers get an interaction method; inactive ones are listed
                        // without one.
                        if (barrier.isActive()) {
                            /*
                             * Candidates should only contain active
                             * barriers. If a barrier is offline, there is
                             * no point setting it as a potential
                             * priority candidate.
                             */
                            Candidate candidate = new Candidate(barrier, site);
                            if (candidate.barrier != null) {
                                potentialPriorityDevices.add(addInteractionMethod(candidate));
                            }
                            deviceInteraction.setMethod(candidate.getInteraction());
                        }

                        deviceInteraction.setDevice(barrier);
                        deviceInteractions.add(deviceInteraction);
                    }
                }


                deviceGroup.setDeviceInteractions(deviceInteractions);
                deviceGroup.setSite(site);
                deviceGroup.setLaneIds(laneIds);
                deviceGroups.add(deviceGroup);
                // Lane ids from all sites go into one list, so the same lane id in two sites also
                // counts as a clash below.
                prioritisedLaneIds.addAll(deviceGroup.getLaneIds());
            }
        }


        List<DeviceGroup> deviceGroupsToReturn = new ArrayList<>();
        // Ranking happens before the priority group is built, so its interactions follow the
        // sorted order.
        potentialPriorityDevices = sortCandidates(potentialPriorityDevices);
        List<DeviceInteraction> deviceInteractions = new ArrayList<>();


        if (potentialPriorityDevices.size() > 0) {
            List<Candidate> clonedCandidates = new ArrayList<>(potentialPriorityDevices);
            DeviceGroup priorityDeviceGroup = new DeviceGroup("Priority device", DeviceGroupType.PRIORITY);


            // Iterates a copy, so the sorted list is untouched while interactions are built.
            for (Candidate potentialDevice : clonedCandidates) {
                /*
                 * Add to the list of priority devices to carry on
                 * with processing
                 */
                if (!potentialDevice.barrier.isActive()) {
                    continue;
                }


                DeviceInteraction deviceInteraction = new DeviceInteraction();
                deviceInteraction.setDevice(potentialDevice.barrier);
                deviceInteraction.setMethod(potentialDevice.getInteraction());


                /*
                 * A lane shared by more than one active barrier is
                 * ambiguous, so mark the interaction unavailable
                 */
                int count = 0;
                // Counts active barriers in the same lane; e.g. lanes [1, 1, 2] mark both lane-1
                // barriers UNAVAILABLE and leave the lane-2 one as is.
                for (Integer laneId : prioritisedLaneIds) {
                    if (laneId.intValue() != potentialDevice.barrier.getLaneId().intValue()) continue;

                    count++;

                    if (count > 1) {
                        deviceInteraction.setMethod(DeviceInteractionMethod.UNAVAILABLE);
                        break;
                    }
                }


                deviceInteractions.add(deviceInteraction);
            }


            // The listener receives the same list that becomes the priority group's interactions.
            callback.onPriorityInteractionReceived(deviceInteractions);


            priorityDeviceGroup.setDeviceInteractions(deviceInteractions);
            deviceGroupsToReturn.add(priorityDeviceGroup);
        } else callback.onPriorityInteractionReceived(deviceInteractions);

        /*
         * Add the validation beacons, if any were seen
         */
        DeviceGroup validationGroup = deriveValidationBeacons();


        // An empty validation group is left out.
        if (!validationGroup.getDeviceInteractions().isEmpty()) {
            deviceGroupsToReturn.add(validationGroup);
        }


        DeviceGroup unknownGroup = deriveUnknownGroup(deviceMap);


        if (unknownGroup != null) {
            deviceGroupsToReturn.add(unknownGroup);
        }


        // Resulting order: priority group, validation group, unknown group, then site groups in
        // cache order.
        deviceGroupsToReturn.addAll(deviceGroups);
        return deviceGroupsToReturn;
    }

    /**
     * Returns the Peripheral stored for this exact Bluetooth id, or null if none.
     */
    Peripheral getPeripheral(String address) {
        if (peripherals.containsKey(address)) {
            return peripherals.get(address);
        }

        return null;
    }

    /**
     * Reports SENDING, then picks the packet format from the peripheral's interaction method;
     * other methods such as INTERNET or UNAVAILABLE send nothing after the status change.
     */
    public void sendPackets(Peripheral peripheral) {
        callback.onStatusChange(DalmedexManagerStatus.SENDING);

        DeviceInteractionMethod interactionMethodType = peripheral.getInteraction().getMethod();
        // Failover uses the pre-built command and IV held by the peripheral, not the access code.
        if (interactionMethodType == DeviceInteractionMethod.FAILOVER) {
            BLEOpenCommand failoverCommand = peripheral.getFailoverCommand();
            sendBLEPackets("BLUETOOTH_FAILOVER_OUTCOME", peripheral, failoverCommand.getCommand(), failoverCommand.getIv());
        } else if (interactionMethodType == DeviceInteractionMethod.BLUETOOTH ||
                interactionMethodType == DeviceInteractionMethod.BLUETOOTH_AND_INTERNET) {
            sendAccessCodePackets(peripheral);
        } else if (interactionMethodType == DeviceInteractionMethod.PRE_AUTH) {
            sendPreAuthPackets(peripheral);
        } else if (interactionMethodType == DeviceInteractionMethod.LEGACY_BLUETOOTH) {
            sendLegacyBluetoothPackets(peripheral);
        }
    }

    /**
     * Runs after GATT service discovery and sends packets only if the peripheral is connected and
     * lists service "fe41"; the timeout is stopped first so it does not fire while sending.
     */
    public void servicesDiscovered(Peripheral peripheral, JSONObject gatt) throws JSONException {
        // If there is no peripheral
        if (peripheral == null) {
            return;
        }

        // If I am not connected to the peripheral
        if (!peripheral.isConnected()) {
            return;
        }

        peripheral.stopTimeout();

        // The services array must exist in the JSON, otherwise getJSONArray throws JSONException
        // to the caller.
        JSONArray services = gatt.getJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            Object object = services.get(i);

            if (object == null) {
               continue;
            }

            String value = object.toString();
            // Compared against the lower-case short form, so service entries must be in that exact
            // form.
            if (!value.equals("FE41".toLowerCase())) {
                continue;
            }


            sendPackets(peripheral);
            // Stops after the first match so packets are sent only once.
            break;
        }
    }

    /**
     * Splits source into chunks of chunksize bytes; the last chunk is padded with zero bytes, e.g.
     * 40 bytes in 16-byte chunks gives 3 chunks, the last with 8 data bytes and 8 zeros. An empty
     * source gives no chunks.
     */
    private static byte[][] divideArray(byte[] source, int chunksize) {
        // Chunk count rounds up so a partial tail still gets a chunk.
        byte[][] ret = new byte[(int) Math.ceil(source.length / (double) chunksize)][chunksize];
        int start = 0;


        for(int i = 0; i < ret.length; i++) {
            ret[i] = Arrays.copyOfRange(source, start, start + chunksize);
            start += chunksize;
        }


        return ret;
    }

    /**
     * Joins all values of the sparse array as UTF-8 text in index order; returns null for a null
     * or empty array.
     */
    private static String sparseArrayToString(SparseArray<byte[]> sparseArray) {
        if (sparseArray == null) return null;
        if (sparseArray.size() == 0) return null;

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < sparseArray.size(); ++i) {
            try {
                byte[] valAtIndex = sparseArray.valueAt(i);
                // A failing decode is printed and skipped, leaving the rest of the string intact.
                String valAsString = new String(valAtIndex, "UTF-8");
                sb.append(valAsString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Parses value[start, end) as a decimal integer, or returns null if the string is null, too
     * short or not a number; e.g. ("3087", 1, 4) gives 87.
     */
    private static Integer parseIntRange(String value, int start, int end) {
        if (value == null || value.length() < end) return null;

        try {
            return Integer.parseInt(value.substring(start, end));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Inserts the separator after every group of length characters except at the very end, through
     * the lookahead that requires another character to follow.
     */
    private String insertSeparator(int length, String seperator, String value) {
        return value.replaceAll(".{" + length + "}(?=.)", "$0" + seperator);
    }

    /**
     * Statuses 1 and 2 both mean CONNECTING; 0 and any unknown code mean OFFLINE.
     */
    private BarrierStatus getBarrierStatus(int statusId) {
        switch (statusId) {
            case 0:
                return BarrierStatus.OFFLINE;
            case 1:
                return BarrierStatus.CONNECTING;
            case 2:
                return BarrierStatus.CONNECTING;
            case 3:
                return BarrierStatus.CONNECTED;
            case 4:
                return BarrierStatus.UPDATING;
            default:
                return BarrierStatus.OFFLINE;
        }
    }

    /**
     * Sends an access code in three writes; a mock peripheral answers through processBLEResponse
     * instead. The code must be at least 32 characters or the substrings throw
     * StringIndexOutOfBoundsException.
     */
    private void sendAccessCodePackets(Peripheral peripheral) {
        AccessCode accessCode = peripheral.getInteraction().getAccessCode();
        int siteId = peripheral.getSiteId();
        int nodeId = peripheral.getNodeId();

        if (peripheral.isMockDevice()) {
            peripheral.processBLEResponse();
        } else {
            // Enable notification to FE41
            peripheral.queueRegisterNotifyCallback(
                    UUID.fromString(UUIDHelper.toFullUUID("FE41")),
                    UUID.fromString("de75c236-8be7-3f15-4b68-6232c561eb6e")
            );

            // First write: "g1|" plus characters 0–15 of the code; the second write carries
            // characters 16–31.
            String code1 = accessCode.getCode().substring(0, 16);
            peripheral.queueWrite(
                    UUID.fromString(UUIDHelper.toFullUUID("FE41")),
                    UUID.fromString("99718666-d990-3781-1979-18a6ff24fcfd"),
                    ("g1|" + code1).getBytes(StandardCharsets.UTF_8),
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            );

            String code2 = accessCode.getCode().substring(16, 32);
            peripheral.queueWrite(
                    UUID.fromString(UUIDHelper.toFullUUID("FE41")),
                    UUID.fromString("99718666-d990-3781-1979-18a6ff24fcfd"),
                    ("g2|" + code2).getBytes(StandardCharsets.UTF_8),
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            );

            // Third write: client id followed by the site id zero-padded to 6 digits and the node
            // id to 8; e.g. site 42 and node 7 give "000042" and "00000007".
            String code3 = config.getClientId();
            code3 += String.format(Locale.US, "%06d", siteId);
            code3 += String.format(Locale.US, "%08d", nodeId);

            peripheral.queueWrite(
                    UUID.fromString(UUIDHelper.toFullUUID("FE41")),
                    UUID.fromString("99718666-d990-3781-1979-18a6ff24fcfd"),
                    ("g3|" + code3).getBytes(StandardCharsets.UTF_8),
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            );
        }
    }

    /**
     * Sends a hex command as an IV write followed by 16-byte chunks; nothing is written when the
     * command is null or empty, and a mock peripheral answers through processBLEResponse instead.
     */
    private void sendBLEPackets(final String keyword, final Peripheral peripheral, String command, String iv) {
        Interaction interactionPayload = new Interaction();
        interactionPayload.setKey(keyword);
        interactionPayload.setSiteId(peripheral.getSiteId());
        interactionPayload.setNodeId(peripheral.getNodeId());
        interactionPayload.setSdkVersion("2.0.7-SNAPSHOT");

        Packet packetPayload = new Packet();
        AccessCode accessCode = peripheral.getInteraction().getAccessCode();
        if (accessCode != null) {
            packetPayload.setCode(accessCode.getCode());
        }
        interactionPayload.setInput(packetPayload);

        if (command != null && !command.isEmpty()) {
            if (peripheral.isMockDevice()) {
                peripheral.processBLEResponse();
            } else {
                // Hex is turned into bytes before chunking, so the chunk size is in bytes, not hex
                // characters.
                byte[] data = ByteHelper.hexStringToBytes(command);
                byte[][] subdata = divideArray(data, 16);

                // Enable notification to FE41
                peripheral.queueRegisterNotifyCallback(
                        UUID.fromString(UUIDHelper.toFullUUID("FE41")),
                        UUID.fromString("de75c236-8be7-3f15-4b68-6232c561eb6e")
                );

                // The IV is queued before any command chunk, after the notify registration.
                peripheral.queueWrite(
                        UUID.fromString(UUIDHelper.toFullUUID("FE41")),
                        UUID.fromString("99718666-d990-3781-1979-18a6ff24fcfd"),
                        ("iv|" + iv).getBytes(StandardCharsets.UTF_8),
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                );

                for (byte[] dataSubset : subdata) {
                    peripheral.queueWrite(
                            UUID.fromString(UUIDHelper.toFullUUID("FE41")),
                            UUID.fromString("99718666-d990-3781-1979-18a6ff24fcfd"),
                            dataSubset,
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    );
                }
            }
        }
    }

    /**
     * Builds a single "u|" packet from the user id, site id and single-use entry code and writes
     * it from a background thread; I/O errors are only printed.
     */
    private void sendLegacyBluetoothPackets(Peripheral peripheral) {
        try {
            DeviceInteraction interaction = peripheral.getInteraction();


            /*
             * Build up a packet with the user ID and site ID, each
             * radix-64 encoded and padded with 'A' to six characters,
             * followed by the single-use entry code.
             */
            String rawUserId = ByteHelper.radix64EncodeNumber(interaction.getUserId());
            // Left-pads with 'A' to six characters; e.g. a 2-character encoding becomes "AAAA"
            // plus those 2, and an encoding longer than six keeps only its last six characters.
            rawUserId = ("AAAAAA" + rawUserId).substring(rawUserId.length());


            String rawSiteId = ByteHelper.radix64EncodeNumber(interaction.getBarrier().getSiteId());
            rawSiteId = ("AAAAAA" + rawSiteId).substring(rawSiteId.length());


            String packet = "u|";
            packet += rawUserId;
            packet += rawSiteId;
            packet += interaction.getSingleUseEntryCode();
            // The packet goes through a byte stream and is copied out as one array for the
            // background task.
            final byte[] command = ByteHelper.utf8StringToBytes(packet);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();


            outputStream.write(command);


            byte[] full = outputStream.toByteArray();
            final byte[] finalBytes = full;


            // A one-thread executor runs the queueing off the caller's thread; shutdown lets the
            // submitted task finish and then frees the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peripheral.isMockDevice()) {
                        peripheral.processBLEResponse();
                    } else {
                        // Enable notification to FE41
                        peripheral.queueRegisterNotifyCallback(
                                UUID.fromString(UUIDHelper.toFullUUID("FE41")),
                                UUID.fromString("de75c236-8be7-3f15-4b68-6232c561eb6e")
                        );

                        peripheral.queueWrite(
                                UUID.fromString(UUIDHelper.toFullUUID("FE41")),
                                UUID.fromString("99718666-d990-3781-1979-18a6ff24fcfd"),
                                finalBytes,
                                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        );
                    }
                }
            });
            executor.shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stored interaction for the access code and intent, then writes one "sync|"
     * packet built from it. Fetch or I/O failures are reported through onError, and a null fetch
     * result is reported and aborts the send.
     */
    private void sendPreAuthPackets(Peripheral peripheral) {
        try {
            DeviceInteraction interaction = peripheral.getInteraction();


            /*
             * Don't check for validity as we want to throw an error if
             * there is no code
             */
            AccessCode accessCode = interaction.getAccessCode();
            DeviceInteractionIntent intent = interaction.getIntent();
            String intentString = Constants.IntentToStringMap.get(intent);
            // get() blocks the calling thread until the fetch completes; a null access code here
            // throws NullPointerException, which this catch does not handle.
            com.dalmedex.sdk.data.models.Interaction storedInteraction = DataManager.getInstance().getInteraction(accessCode.getCode(), intentString).get();


            // Nothing is sent when the fetch yields no interaction.
            if (storedInteraction == null) {
                callback.onError(new Exception("Fetching interaction failed"));


                return;
            }

            // For a mock barrier, an "OK" result overwrites the stored code and signature with the
            // mock response's values before the packet is built.
            if (peripheral.isMockDevice()) {
                /*
                 * Use the mock barrier's response
                 */
                MockBarrier mockBarrier = (MockBarrier) peripheral.getBarrier();
                String result = mockBarrier.getResult();


                /*
                 * Only a successful mock result supplies the code and
                 * signature
                 */
                if (result != null && result.equals("OK")) {
                    storedInteraction.setInputCode(mockBarrier.getResponse().getCode());
                    storedInteraction.setInputSignature(mockBarrier.getResponse().getSignature());
                }
            }

            // Packet layout in order: "sync|", intent text, current time, client id, code decoded
            // from hex, timestamp, signature decoded from base64.
            byte[] syncString = ByteHelper.utf8StringToBytes("sync|");
            byte[] operation = ByteHelper.utf8StringToBytes(intentString);
            byte[] time = ByteHelper.longToBytes(storedInteraction.getInputCurrentTime());
            byte[] clientId = ByteHelper.utf8StringToBytes(storedInteraction.getInputClientId());
            byte[] codeBytes = ByteHelper.hexStringToBytes(storedInteraction.getInputCode());
            byte[] timestamp = ByteHelper.longToBytes(storedInteraction.getInputTimestamp());
            byte[] signature = ByteHelper.base64StringToBytes(storedInteraction.getInputSignature());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();


            outputStream.write(syncString);
            outputStream.write(operation);
            outputStream.write(time);
            outputStream.write(clientId);
            outputStream.write(codeBytes);
            outputStream.write(timestamp);
            outputStream.write(signature);


            byte[] full = outputStream.toByteArray();
            final byte[] finalBytes = full;


            /*
             * The code is passed on to the mock pre-auth response
             */
            final String finalCode = storedInteraction.getInputCode();


            // Same single-thread pattern as the legacy sender: the write runs off the caller's
            // thread and the executor shuts down after it.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peripheral.isMockDevice()) {
                        peripheral.processPreAuthResponse(finalCode);
                    } else {
                        // Enable notification to FE41
                        peripheral.queueRegisterNotifyCallback(
                                UUID.fromString(UUIDHelper.toFullUUID("FE41")),
                                UUID.fromString("de75c236-8be7-3f15-4b68-6232c561eb6e")
                        );

                        peripheral.queueWrite(
                                UUID.fromString(UUIDHelper.toFullUUID("FE41")),
                                UUID.fromString("99718666-d990-3781-1979-18a6ff24fcfd"),
                                finalBytes,
                                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        );
                    }
                }
            });
            executor.shutdown();
        } catch (IOException | InterruptedException | ExecutionException e) {
            e.printStackTrace();
            // Any of the three failures is both printed and passed to the listener.
            callback.onError(e);
        }
    }

    /**
     * Must be set before scan processing or sending, since most paths call the callback without a
     * null check.
     */
    void setCallback(DalmedexManagerCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be set before deriving groups; thresholds, client id, site ids and access type are read
     * from it.
     */
    void setConfig(DalmedexManagerConfiguration config) {
        this.config = config;
    }

    /**
     * Passed into every Peripheral built in deriveDeviceGroups.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Ids here are removed from the list passed to onDevicesDiscovered.
     */
    void setSeenBluetoothIds(List<String> bluetoothIds) {
        this.bluetoothIds = bluetoothIds;
    }

    /**
     * Pairs an active barrier with its site and the interaction method chosen by
     * addInteractionMethod; sortCandidates ranks these and the priority group is built from them.
     */
    public static class Candidate {
        private Barrier barrier;
        /**
         * Null until addInteractionMethod sets it.
         */
        private DeviceInteractionMethod interaction;
        private Site site;

        Candidate(Barrier barrier, Site site) {
            this.barrier = barrier;
            this.site = site;
        }

        public Barrier getBarrier() {
            return barrier;
        }

        public DeviceInteractionMethod getInteraction() {
            return interaction;
        }

        public Site getSite() {
            return site;
        }

        public void setBarrier(Barrier barrier) {
            this.barrier = barrier;
        }

        public void setInteraction(DeviceInteractionMethod interaction) {
            this.interaction = interaction;
        }

        public void setSite(Site site) {
            this.site = site;
        }
    }
}
