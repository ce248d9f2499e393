/*
 * Runs the DalmedexManager singleton under Robolectric, with shadowed Bluetooth playing the radio
 * and the barriers. Each test caches access codes or sites, queues BLE advertisements in the
 * shadow LE scanner, starts a scan, and polls the RecordingCallback until the manager reports
 * rankings, discoveries, errors or code requests. Because the manager instance is shared between
 * tests, setUp stops any running scan and re-applies context, callback and config, and tearDown
 * stops the scan again. BarrierLink plays the barrier's side of a GATT link by wrapping the
 * manager's own GATT callback, so written packets can be checked and an answer notified back.
 */
package com.dalmedex.sdk

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.configuration.DalmedexManagerConfiguration
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.AccessCode
import com.dalmedex.sdk.models.AccessCodes
import com.dalmedex.sdk.models.Barrier
import com.dalmedex.sdk.models.Beacon
import com.dalmedex.sdk.models.DeviceGroup
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.models.Interaction
import com.dalmedex.sdk.models.Site
import com.dalmedex.sdk.models.Sites
import com.dalmedex.sdk.types.DalmedexManagerStatus
import com.dalmedex.sdk.types.DeviceInteractionIntent
import com.dalmedex.sdk.types.DeviceInteractionMethod
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner

/**
 * The manager as the app sets it up, with Robolectric's Bluetooth shadows standing in for the
 * radio and the barriers. A plain Application keeps the app's own start-up out of the SDK's tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DalmedexManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same object in every test, so anything a test starts on it must be stopped or
     * overwritten in setUp and tearDown.
     */
    private val manager = DalmedexManager.getInstance()
    private val callback = RecordingCallback()
    /**
     * The manager is handed this object, and a test later changes siteIds on it in place and
     * expects the ranking to follow without another setConfig.
     */
    private val config = DalmedexManagerConfiguration()
    private lateinit var adapter: BluetoothAdapter

    @Before
    fun setUp() {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are the Android 12 runtime permissions for scanning
        // and connecting, and they are granted before the manager is touched.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as android.bluetooth.BluetoothManager).adapter
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)

        // A scan an earlier test left running would make startScan a no-op.
        runCatching { manager.stopScan() }
        // As ParkingOptionsService.setupDalmedexSDK does it, with the app's default threshold.
        manager.setContext(app)
        manager.setCallback(callback)
        // This client id reappears as the "SE" prefix of the third open packet and of the
        // barrier's answer.
        config.clientId = "SE"
        // Barriers with no threshold of their own fall back to this value. A reading exactly at
        // -85 is dropped, as the threshold test shows.
        config.rssiThreshold = -85
        // An empty list means no site is preferred, so ranking goes by signal strength alone.
        config.siteIds = listOf()
        manager.setConfig(config)
    }

    @After
    fun tearDown() {
        manager.stopScan()
    }

    @Test
    fun scansForCachedBarriersAndSendsTheOpenCommand() {
        // The first code expires a year before the second, so it must be the one sent. After a
        // successful open the count drops from 2 to 1.
        manager.cacheAccessCodes(AccessCodes(listOf(
            AccessCode(FIRST_CODE, "c2lnbmF0dXJl", "ZmFsbGJhY2s=", "2098-01-01T00:00:00Z"),
            AccessCode(SECOND_CODE, "c2lnbmF0dXJl", "ZmFsbGJhY2s=", "2099-01-01T00:00:00Z"))), false)
        assertEquals(2, manager.accessCodeCount)
        cacheSite(Site(42, true, 50, "Car park", listOf(barrier(7, 1, "AA:BB:CC:DD:EE:F1")), false))

        // This address matches barrier 7. The second advertiser matches no cached barrier.
        val gate = advertise("AABBCCDDEEF1", -60)
        advertise("1122334455F1", -60)
        manager.startScan()

        val interaction = await { callback.priority.singleOrNull { it.barrier!!.id == 7 } }
        assertEquals(DeviceInteractionMethod.BLUETOOTH_AND_INTERNET, interaction.method)
        // Unknown addresses are reported as discovered devices, but the cached barrier's address
        // must not be among them.
        await { callback.discovered.takeIf { "11:22:33:44:55:F1" in it } }
        assertFalse("AA:BB:CC:DD:EE:F1" in callback.discovered)

        val completions = CopyOnWriteArrayList<String>()
        interaction.intent = DeviceInteractionIntent.ENTRY
        manager.send(interaction) { status, method, error -> completions += "$status $method $error" }

        // Waits until the manager has opened a GATT link to the gate. The link must be wrapped
        // before the connection change is simulated, so that service discovery and writes pass
        // through the recording callback.
        val barrier = BarrierLink(await { shadowOf(gate).bluetoothGatts.firstOrNull() })
        shadowOf(gate).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)

        // The first code to expire, in two halves, then client id, site and node.
        assertEquals(listOf("g1|" + FIRST_CODE.substring(0, 16), "g2|" + FIRST_CODE.substring(16), "g3|SE00004200000007"), barrier.writes)

        // The answer reaches the manager within this call, so the completion list is checked next
        // without waiting.
        barrier.answer("o|open|SE" + SESSION_CODE + "4070908800" + "c2Vzc2lvbg==")
        assertEquals(listOf("OK BLUETOOTH_AND_INTERNET null"), completions)
        val outcome = await { callback.interactions.firstOrNull { it.outcome?.result == "OK" } }
        assertEquals(FIRST_CODE, outcome.input?.code)
        assertEquals(DeviceInteractionIntent.ENTRY, outcome.intent)
        // The code that was sent is no longer counted, and the later-expiring code remains.
        assertEquals(1, manager.accessCodeCount)
        assertEquals(listOf<Exception>(), callback.errors)
    }

    @Test
    fun barriersAtOrBelowTheirRssiThresholdAreNotOffered() {
        cacheSite(Site(43, true, 50, "Threshold", listOf(
            barrier(11, 1, "AA:BB:CC:DD:EE:11"),
            barrier(12, 2, "AA:BB:CC:DD:EE:12"),
            barrier(13, 3, "AA:BB:CC:DD:EE:13", threshold = -70)), false))
        advertise("AABBCCDDEE11", -84)
        advertise("AABBCCDDEE12", -85)
        advertise("AABBCCDDEE13", -75)
        manager.startScan()

        // The callback keeps only non-empty rankings, so this waits for the first real one.
        assertEquals(listOf(11), await { callback.priority.takeIf { it.isNotEmpty() } }.map { it.barrier!!.id })
    }

    @Test
    fun interactionMethodFollowsTheBarrierSettings() {
        cacheSite(Site(44, true, 50, "Methods", listOf(
            barrier(21, 1, "AA:BB:CC:DD:EE:21"),
            barrier(22, 2, "AA:BB:CC:DD:EE:22", preAuth = true),
            barrier(23, 3, "AA:BB:CC:DD:EE:23", onlineOnly = true),
            barrier(24, 4, "AA:BB:CC:DD:EE:24", loop = true),
            barrier(25, 5, "AA:BB:CC:DD:EE:25", loop = true)), false))
        listOf("21", "22", "23", "24").forEach { advertise("AABBCCDDEE$it", -60) }
        // FE40 is what a barrier advertises while its loop detects a vehicle.
        advertise("AABBCCDDEE25", -60, service = 0xFE40)
        manager.startScan()

        val methods = await { callback.priority.takeIf { it.size == 5 } }.associate { it.barrier!!.id to it.method }
        assertEquals(mapOf(
            21 to DeviceInteractionMethod.BLUETOOTH_AND_INTERNET,
            22 to DeviceInteractionMethod.PRE_AUTH,
            23 to DeviceInteractionMethod.INTERNET,
            24 to DeviceInteractionMethod.UNAVAILABLE,
            25 to DeviceInteractionMethod.BLUETOOTH_AND_INTERNET), methods)
    }

    @Test
    fun barriersOfPreferredSitesRankBeforeStrongerOnes() {
        cacheSite(
            Site(45, true, 50, "Near", listOf(barrier(31, 1, "AA:BB:CC:DD:EE:31")), false),
            Site(46, true, 50, "Preferred", listOf(barrier(32, 2, "AA:BB:CC:DD:EE:32")), false))
        advertise("AABBCCDDEE31", -50)
        advertise("AABBCCDDEE32", -80)
        manager.startScan()

        assertEquals(listOf(31, 32), await { callback.priority.takeIf { it.size == 2 } }.map { it.barrier!!.id })
        config.siteIds = listOf(46)
        await { callback.priority.takeIf { it.first().barrier!!.id == 32 } }
    }

    @Test
    fun expiredAccessCodesAreNeverHandedOut() {
        manager.cacheAccessCodes(AccessCodes(listOf(
            AccessCode("expired", "c2lnbmF0dXJl", "ZmFsbGJhY2s=", "2000-01-01T00:00:00Z"),
            AccessCode("valid", "c2lnbmF0dXJl", "ZmFsbGJhY2s=", "2099-01-01T00:00:00+10:00"))), false)

        assertEquals("valid", manager.accessCode?.code)
        assertEquals(0, await { callback.remainingCodes.takeIf { it >= 0 } })
        assertNull(manager.accessCode)
    }

    @Test
    fun aPreAuthExitWithNoSessionOrCodeReportsAnError() {
        cacheSite(Site(47, true, 50, "Pre-auth", listOf(barrier(41, 1, "AA:BB:CC:DD:EE:41", preAuth = true)), false))
        advertise("AABBCCDDEE41", -60)
        manager.startScan()

        val interaction = await { callback.priority.singleOrNull { it.barrier!!.id == 41 } }
        assertEquals(DeviceInteractionMethod.PRE_AUTH, interaction.method)
        interaction.intent = DeviceInteractionIntent.EXIT
        manager.send(interaction) { _, _, _ -> }
        assertEquals(listOf("No access code found"), callback.errors.map { it.message })
    }

    @Test
    fun aBeaconMovedToAnotherBarrierStaysWithIt() {
        val beacon = listOf(Beacon("BEACON-61", -80))
        cacheSite(Site(48, true, 50, "Beacons", listOf(barrier(61, 1, "AA:BB:CC:DD:EE:61", beacons = beacon), barrier(62, 2, "AA:BB:CC:DD:EE:62")), false))
        cacheSite(Site(48, true, 50, "Beacons", listOf(barrier(62, 2, "AA:BB:CC:DD:EE:62", beacons = beacon)), false))

        assertEquals(listOf("BEACON-61"), manager.sites.single { it.id == 48 }.barriers!!.single().beacons.map { it.bluetoothId })
    }

    /**
     * A null threshold leaves the configured rssiThreshold in force. The booleans are passed
     * positionally, so their order must match the Barrier constructor.
     */
    private fun barrier(id: Int, lane: Int, bluetoothId: String, threshold: Int? = null, preAuth: Boolean = false, onlineOnly: Boolean = false, loop: Boolean = false, beacons: List<Beacon> = emptyList()) =
        Barrier(id, lane, bluetoothId, "Gate $id", "ENTRY", "BLUETOOTH", onlineOnly, false, loop, false, preAuth, threshold, emptyList(), beacons)

    /**
     * Caches the sites as the app does and waits until the database holds all their barriers.
     */
    private fun cacheSite(vararg sites: Site) {
        manager.cacheSites(Sites(sites.toList()))
        // Caching completes asynchronously, so this polls until every site id is stored with the
        // same barrier count. That is also how a re-cached site with fewer barriers is detected.
        await {
            manager.sites.takeIf { stored -> sites.all { site -> stored.any { it.id == site.id && it.barriers?.size == site.barriers?.size } } }
        }
    }

    /**
     * An advertisement as a barrier sends it: its service id, its address as name and "3045"
     * (connected, LTE 45) as manufacturer data. The scanner delivers it when the scan starts.
     */
    private fun advertise(name: String, rssi: Int, service: Int = 0xFE41): BluetoothDevice {
        // The name doubles as the MAC address, so "AABBCCDDEEF1" becomes "AA:BB:CC:DD:EE:F1".
        val device = adapter.getRemoteDevice(name.chunked(2).joinToString(":"))
        val nameBytes = name.toByteArray()
        val status = "3045".toByteArray()
        // Standard advertising structures, each made of a length byte covering type plus data:
        // flags, a 16-bit service UUID list in little-endian order (0xFE41 becomes 0x41, 0xFE),
        // the complete local name, and manufacturer data with a zero company id. For a 12-byte
        // name the length byte is 13.
        val record = byteArrayOf(2, 0x01, 0x06, 3, 0x03, (service and 0xFF).toByte(), (service shr 8).toByte()) +
            byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes +
            byteArrayOf((status.size + 3).toByte(), 0xFF.toByte(), 0, 0) + status
        // Results are only queued here, so every test advertises before calling startScan.
        Shadow.extract<ShadowBluetoothLeScanner>(adapter.bluetoothLeScanner)
            .addScanResult(ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0L))
        return device
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, and returns the first non-null value.
     * Callers use takeIf to turn "not yet" into null, and a timeout reports the errors recorded so
     * far.
     */
    private fun <T> await(value: () -> T?): T {
        repeat(200) {
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("Timed out; errors: ${callback.errors}")
    }

    /**
     * The barrier's end of the GATT link: its FE41 service, the packets written to it and the
     * answer it notifies.
     */
    private class BarrierLink(private val gatt: BluetoothGatt) {
        /**
         * Written from the GATT callback thread while the test thread reads it.
         */
        val writes = CopyOnWriteArrayList<String>()
        private val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        /**
         * The manager's own callback, captured before it is replaced, so every event can still be
         * forwarded to it.
         */
        private val peripheral = shadow.gattCallback
        private val command = BluetoothGattCharacteristic(
            UUID.fromString("99718666-d990-3781-1979-18a6ff24fcfd"),
            BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PERMISSION_WRITE)
        private val response = BluetoothGattCharacteristic(
            UUID.fromString("de75c236-8be7-3f15-4b68-6232c561eb6e"),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ)

        init {
            // The standard 0x2902 client configuration descriptor, which the manager must be able
            // to write to enable notifications on the response characteristic.
            response.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
            val service = BluetoothGattService(UUID.fromString("0000fe41-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
            service.addCharacteristic(command)
            service.addCharacteristic(response)
            shadow.addDiscoverableService(service)
            shadow.allowCharacteristicNotification(response)
            // Only connection, discovery, descriptor-write and write events are forwarded.
            // Notifications go straight to the manager's callback in answer().
            shadow.setGattCallback(object : BluetoothGattCallback() {
                override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
                    peripheral.onConnectionStateChange(gatt, status, newState)

                override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) =
                    peripheral.onServicesDiscovered(gatt, status)

                override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
                    peripheral.onDescriptorWrite(gatt, descriptor, status)

                @Suppress("DEPRECATION")
                override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                    // Each packet is recorded as text before the manager is told the write
                    // finished, so the order of writes is kept.
                    writes += String(characteristic.value)
                    peripheral.onCharacteristicWrite(gatt, characteristic, status)
                }
            })
        }

        @Suppress("DEPRECATION")
        fun answer(text: String) {
            response.value = text.toByteArray()
            // Sets the value first because the two-argument onCharacteristicChanged reads it from
            // the characteristic.
            peripheral.onCharacteristicChanged(gatt, response)
        }
    }

    /**
     * Uses copy-on-write lists and volatile fields because the manager calls back on its own
     * threads while the test thread polls through await.
     */
    private class RecordingCallback : DalmedexManagerCallback {
        val errors = CopyOnWriteArrayList<Exception>()
        val discovered = CopyOnWriteArrayList<String>()
        val interactions = CopyOnWriteArrayList<Interaction>()
        @Volatile var priority: List<DeviceInteraction> = listOf()
        /**
         * Minus one means no request has come yet, and the expiry test waits for a value of zero
         * or more.
         */
        @Volatile var remainingCodes = -1

        override fun onError(exception: Exception) { errors += exception }
        /**
         * addAllAbsent keeps each address once, however often it is reported.
         */
        override fun onDevicesDiscovered(bluetoothIds: List<String>) { discovered.addAllAbsent(bluetoothIds) }
        override fun onInteractionReceived(interaction: Interaction) { interactions += interaction }
        override fun onAccessCodeRequested(remaining: Int) { remainingCodes = remaining }
        override fun onPriorityInteractionReceived(interactions: List<DeviceInteraction>) {
            // Empty reports are ignored, so priority always holds the latest non-empty ranking.
            if (interactions.isNotEmpty()) priority = interactions.toList()
        }
        override fun onNotified(code: String?, intent: DeviceInteractionIntent?, result: String?) {}
        override fun onStatusChange(status: DalmedexManagerStatus?) {}
        override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>?) {}
        override fun onBeaconValidated(beacon: Beacon) {}
        override fun onNoValidPreAuthCommandAvailable(siteId: String?, barrierId: String?) {}
    }

    private companion object {
        /**
         * Thirty-two characters each, which is what the open command splits into two 16-character
         * halves.
         */
        const val FIRST_CODE = "0123456789ABCDEF0123456789ABCDEF"
        const val SECOND_CODE = "FEDCBA9876543210FEDCBA9876543210"
        const val SESSION_CODE = "00112233445566778899AABBCCDDEEFF"
    }
}
