/*
 * Drives one BLE interaction with a barrier. connect opens a GATT link, or for a MockBarrier goes
 * straight to DeviceManager.sendPackets; the connection callback starts service discovery, and the
 * discovered service ids go to DeviceManager. Queued GATT commands run strictly one at a time,
 * each started only after the previous one's callback reports success. The barrier's notification
 * is parsed into a Packet and stored with its outcome through DataManager, where a successful
 * entry or exit also creates or removes the site's session. Failures, timeouts, disconnects and
 * responses all end in finish, which runs at most once per connect, so setInteraction and
 * setComplete must be called before connect.
 */
package com.dalmedex.sdk.managers.models;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dalmedex.sdk.callbacks.DalmedexManagerCallback;
import com.dalmedex.sdk.helpers.Constants;
import com.dalmedex.sdk.helpers.Function3;
import com.dalmedex.sdk.helpers.UUIDHelper;
import com.dalmedex.sdk.managers.DataManager;
import com.dalmedex.sdk.managers.DeviceManager;
import com.dalmedex.sdk.models.BLEOpenCommand;
import com.dalmedex.sdk.models.Barrier;
import com.dalmedex.sdk.models.DeviceInteraction;
import com.dalmedex.sdk.models.Outcome;
import com.dalmedex.sdk.models.Packet;
import com.dalmedex.sdk.models.mock.MockBarrier;
import com.dalmedex.sdk.types.DeviceInteractionIntent;
import com.dalmedex.sdk.types.DeviceInteractionMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The GATT link to one barrier for one interaction at a time. Once services are discovered,
 * DeviceManager queues the packets; they are written one after another, the barrier's answer
 * arrives on the notification characteristic, and it goes to DataManager and to the send's
 * completion. Mock barriers skip the radio and answer with their scripted response.
 */
public class Peripheral extends BluetoothGattCallback {
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the barrier actually send notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds from the send's timestamp until services must be discovered.
     */
    private static final long CONNECTION_TIMEOUT = 10000L;

    private final BluetoothDevice bluetoothDevice;
    private final Barrier barrier;
    private final Context context;
    private final DeviceManager deviceManager;
    private final DalmedexManagerCallback callback;
    /**
     * siteId and nodeId are passed to createSession when an entry succeeds.
     */
    private final int siteId;
    private final int nodeId;

    /**
     * Pending GATT operations, guarded by this object's lock together with commandInProgress;
     * finish empties the queue so nothing runs after the interaction ends.
     */
    private final Queue<Runnable> commands = new ArrayDeque<>();
    private boolean commandInProgress;
    private BluetoothGatt gatt;
    /**
     * volatile because connect, the GATT callbacks and the timer thread read and write these flags
     * without always holding the lock.
     */
    private volatile boolean connecting;
    private volatile boolean connected;
    /**
     * Set by finish and cleared by connect, so each connect yields one completion.
     */
    private boolean finished;
    private Timer timeout;
    /**
     * Send timestamp in milliseconds, used both for the timeout deadline and for the duration
     * reported in the Outcome.
     */
    private long startTime;

    private DeviceInteraction interaction;
    private Function3<String, DeviceInteractionMethod, String> complete;
    private String key;
    private BLEOpenCommand failoverCommand;

    public Peripheral(BluetoothDevice bluetoothDevice, Barrier barrier, Context context, DeviceManager deviceManager, DalmedexManagerCallback callback, int siteId, int nodeId) {
        this.bluetoothDevice = bluetoothDevice;
        this.barrier = barrier;
        this.context = context;
        this.deviceManager = deviceManager;
        this.callback = callback;
        this.siteId = siteId;
        this.nodeId = nodeId;
    }

    //region connection
    public void connect(boolean autoConnect) {
        // Clearing finished lets the same peripheral serve a later interaction after an earlier
        // one has ended.
        synchronized (this) {
            connecting = true;
            finished = false;
        }

        // A mock barrier has no radio link, so it counts as connected at once, its timeout is
        // cancelled and the packets are sent immediately; its answers come through
        // processBLEResponse or processPreAuthResponse instead of GATT callbacks.
        if (isMockDevice()) {
            connected = true;
            stopTimeout();
            deviceManager.sendPackets(this);
        } else if (bluetoothDevice == null) {
            // With no device the interaction fails at once, and the completion runs before connect
            // returns.
            fail("Barrier is not in range");
        } else {
            // TRANSPORT_LE asks for a Low Energy link; the result arrives asynchronously in
            // onConnectionStateChange.
            gatt = bluetoothDevice.connectGatt(context, autoConnect, this, BluetoothDevice.TRANSPORT_LE);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The gatt passed in replaces the one stored by connect, and the flow continues in
        // onServicesDiscovered.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            this.gatt = gatt;
            connected = true;
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            connected = false;
            // A disconnect at any stage fails the interaction; if it has already finished, the
            // finished flag makes this a no-op.
            fail("Disconnected from barrier");
        }
    }

    /**
     * DeviceManager reads the discovered services from a JSON object whose "services" array holds
     * their ids in the form of UUIDHelper.toString, such as "fe41".
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed discovery ends the interaction rather than reporting an empty service list.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail("Service discovery failed");
            return;
        }

        try {
            JSONArray services = new JSONArray();
            for (BluetoothGattService service : gatt.getServices()) {
                services.put(UUIDHelper.toString(service.getUuid()));
            }

            deviceManager.servicesDiscovered(this, new JSONObject().put("services", services));
        } catch (JSONException e) {
            // A JSON error goes to the app callback and does not call finish here.
            callback.onError(e);
        }
    }

    /**
     * The deadline counts from the given timestamp, not from now: a timestamp 3000 ms old makes
     * the timer fire after 7000 ms, and one older than 10 s fires it at once through the zero
     * floor. Any earlier timer is cancelled first, so only one is pending.
     */
    public synchronized void startTimeout(long timestamp) {
        startTime = timestamp;
        stopTimeout();

        timeout = new Timer();
        timeout.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, which is why finish takes the lock before
                // checking its state.
                fail("Connection timed out");
            }
        }, Math.max(0L, timestamp + CONNECTION_TIMEOUT - System.currentTimeMillis()));
    }

    public synchronized void stopTimeout() {
        if (timeout != null) {
            timeout.cancel();
            timeout = null;
        }
    }

    /**
     * Ends the interaction once: drops pending packets, closes the link and calls the completion
     * with "OK" or "FAIL".
     */
    private void finish(String status, String error) {
        BluetoothGatt connection;

        // The finished check, the queue reset and taking gatt happen under the lock, so a timeout
        // and a response racing each other cannot both complete; the disconnect and the completion
        // then run outside it.
        synchronized (this) {
            if (finished) {
                return;
            }

            finished = true;
            commands.clear();
            commandInProgress = false;
            connection = gatt;
            gatt = null;
            stopTimeout();
        }

        connected = false;
        connecting = false;

        // close releases the GATT client; with gatt now null, findCharacteristic returns null for
        // any late command.
        if (connection != null) {
            connection.disconnect();
            connection.close();
        }

        complete.invoke(status, interaction.getMethod(), error);
    }

    private void fail(String error) {
        finish("FAIL", error);
    }
    //endregion

    //region packets
    public void queueRegisterNotifyCallback(UUID serviceUUID, UUID characteristicUUID) {
        queueCommand(() -> registerNotifyCallback(serviceUUID, characteristicUUID));
    }

    public void queueWrite(UUID serviceUUID, UUID characteristicUUID, byte[] data, int writeType) {
        queueCommand(() -> write(serviceUUID, characteristicUUID, data, writeType));
    }

    /**
     * GATT allows one operation in flight, so each command starts when the previous one has been
     * acknowledged.
     */
    private synchronized void queueCommand(Runnable command) {
        commands.add(command);
        nextCommand();
    }

    /**
     * The next command starts only from commandCompleted, which the success callback of the
     * current one calls.
     */
    private synchronized void nextCommand() {
        if (commandInProgress || commands.isEmpty()) {
            return;
        }

        commandInProgress = true;
        // The command runs with the lock held; its GATT call returns at once and the
        // acknowledgement comes later in a callback.
        commands.poll().run();
    }

    private synchronized void commandCompleted() {
        commandInProgress = false;
        nextCommand();
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID serviceUUID, UUID characteristicUUID) {
        // Null when the link is closed or the service or characteristic is missing; callers turn
        // that into a failure.
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUUID);

        return service == null ? null : service.getCharacteristic(characteristicUUID);
    }

    private void registerNotifyCallback(UUID serviceUUID, UUID characteristicUUID) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUUID, characteristicUUID);

        // setCharacteristicNotification only enables local delivery; the descriptor write below
        // tells the barrier to start notifying.
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            fail("Notifications unavailable on " + characteristicUUID);
            return;
        }

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);

        // Without the configuration descriptor there is nothing to write, so the command counts as
        // done and the queue moves on.
        if (descriptor == null) {
            commandCompleted();
            return;
        }

        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

        // When the write starts, the queue waits for onDescriptorWrite; a refused start fails at
        // once, since no callback would follow.
        if (!gatt.writeDescriptor(descriptor)) {
            fail("Notifications unavailable on " + characteristicUUID);
        }
    }

    private void write(UUID serviceUUID, UUID characteristicUUID, byte[] data, int writeType) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUUID, characteristicUUID);

        if (characteristic == null) {
            fail("Characteristic " + characteristicUUID + " not found");
            return;
        }

        characteristic.setValue(data);
        characteristic.setWriteType(writeType);

        // When the write starts, the next command waits for onCharacteristicWrite.
        if (!gatt.writeCharacteristic(characteristic)) {
            fail("Write to " + characteristicUUID + " failed");
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            commandCompleted();
        } else {
            fail("Notifications unavailable on " + descriptor.getCharacteristic().getUuid());
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            commandCompleted();
        } else {
            fail("Write to " + characteristic.getUuid() + " failed");
        }
    }
    //endregion

    //region responses
    /**
     * The barrier answers on the notification characteristic, in the layout MockBarrier scripts:
     * "o|xxxx|" then the client id (2), the code (32), the expiry in epoch seconds (10) and the
     * signature; or "e|" then the reason.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Worked layout: "o|" plus four characters and "|" fill indexes 0 to 6, so 7 to 8 are the
        // client id, 9 to 40 the code, 41 to 50 the expiry and 51 onward the signature. The length
        // check needs at least one signature character; a shorter success keeps only the raw
        // value.
        String value = new String(characteristic.getValue(), StandardCharsets.UTF_8);
        Packet response = new Packet();
        // Only the first character selects the result; an empty value or an unknown prefix gives
        // null, which handleResponse treats as a failure.
        String result = value.isEmpty() ? null : Constants.PrefixToResultMap.get(value.substring(0, 1));
        String detail = null;

        response.setRawValue(value);

        if ("OK".equals(result) && value.length() > 51) {
            response.setClientId(value.substring(7, 9));
            response.setCode(value.substring(9, 41));
            response.setSignature(value.substring(51));
            response.setCurrentTime(System.currentTimeMillis() / 1000L);
            response.setTimestamp(Long.parseLong(value.substring(41, 51)));
        } else if (value.length() > 2) {
            // For an error, or a success too short to parse, detail is everything after the first
            // two characters, such as the reason after "e|".
            detail = value.substring(2);
        }

        // The code of the interaction's access code selects the cached interaction this answer
        // belongs to.
        handleResponse(interaction.getAccessCode().getCode(), result, detail, response);
    }

    /**
     * A mock barrier answers an access code, failover or legacy packet with its scripted response.
     */
    public void processBLEResponse() {
        processPreAuthResponse(interaction.getAccessCode().getCode());
    }

    /**
     * A mock barrier answers a pre-auth packet for the stored interaction of this code.
     */
    public void processPreAuthResponse(String code) {
        // The cast means these two methods only suit peripherals for which isMockDevice is true.
        MockBarrier mockBarrier = (MockBarrier) barrier;

        handleResponse(code, mockBarrier.getResult(), mockBarrier.getDetail(), mockBarrier.getResponse());
    }

    /**
     * Stores the answer with the cached interaction of this code and intent. A successful entry
     * keeps what the barrier returned as the site's session, which the exit then sends; a
     * successful exit ends that session.
     */
    private void handleResponse(String code, String result, String detail, Packet response) {
        DeviceInteractionIntent intent = interaction.getIntent();
        String intentString = Constants.IntentToStringMap.get(intent);
        boolean ok = "OK".equals(result);

        // The outcome's duration is the milliseconds elapsed since startTime.
        DataManager.getInstance().updateInteraction(code, intentString, response,
                new Outcome(ok ? "OK" : "FAIL", detail, System.currentTimeMillis() - startTime));

        // A session is stored only when the answer carried a parsed code, so an OK too short to
        // parse stores none.
        if (ok && intent == DeviceInteractionIntent.ENTRY && response.getCode() != null) {
            DataManager.getInstance().createSession(nodeId, siteId, intentString, response.getClientId(), response.getCode(),
                    response.getSignature(), response.getCurrentTime(), response.getTimestamp());
        } else if (ok && intent == DeviceInteractionIntent.EXIT) {
            // The exit removes the session by the access code it sent.
            DataManager.getInstance().removeSession(code);
        }

        // The completion gets a null error on success and the barrier's detail on failure.
        finish(ok ? "OK" : "FAIL", ok ? null : detail);
    }
    //endregion

    public boolean isAvailable() { return !connecting; }

    public boolean isConnected() { return connected; }

    /**
     * Deciding mock status by the barrier's type routes connect and the response handlers away
     * from the radio.
     */
    public boolean isMockDevice() { return barrier instanceof MockBarrier; }

    public Barrier getBarrier() { return barrier; }

    public BLEOpenCommand getFailoverCommand() { return failoverCommand; }

    public DeviceInteraction getInteraction() { return interaction; }

    public int getNodeId() { return nodeId; }

    public int getSiteId() { return siteId; }

    public void setComplete(Function3<String, DeviceInteractionMethod, String> complete) { this.complete = complete; }

    public void setFailoverCommand(BLEOpenCommand failoverCommand) { this.failoverCommand = failoverCommand; }

    /**
     * Must be set before connect, because finish and the response handlers read its method, intent
     * and access code.
     */
    public void setInteraction(DeviceInteraction interaction) { this.interaction = interaction; }

    /**
     * The key of the cached interaction this peripheral serves.
     */
    public void setKey(String key) { this.key = key; }
}
