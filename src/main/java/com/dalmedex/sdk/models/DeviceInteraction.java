/*
 * Holds one interaction with a device: the action, intent and method, the device itself, and
 * optionally an access code, a failover BLE open command, a single-use entry code and a user id.
 * The four-argument constructor fills action, device, method and intent from a Barrier. Everything
 * else is set afterwards through setters, so unset references stay null and userId stays 0.
 */
package com.dalmedex.sdk.models;

import androidx.annotation.Nullable;

import com.dalmedex.sdk.types.DeviceInteractionAction;
import com.dalmedex.sdk.types.DeviceInteractionIntent;
import com.dalmedex.sdk.types.DeviceInteractionMethod;

public class DeviceInteraction {

    private AccessCode accessCode;

    private DeviceInteractionAction action;

    private Device device;

    private BLEOpenCommand failoverCommand;

    private DeviceInteractionIntent intent;

    private DeviceInteractionMethod method;

    private String singleUseEntryCode;

    private int userId;

    public DeviceInteraction() { }

    public DeviceInteraction(
        final DeviceInteractionAction action,
        final Barrier barrier,
        final DeviceInteractionMethod method,
        final DeviceInteractionIntent intent
    ) {
        this.setDeviceInteractionAction(action);
        this.setDevice(barrier);
        this.setMethod(method);
        this.setIntent(intent);
    }

    /**
     * Casts whatever Device is stored. A null device comes back as null, but a stored Device that
     * is not a Barrier makes the cast throw ClassCastException, so check the type or use getDevice
     * first.
     */
    public @Nullable Barrier getBarrier() {
        return (Barrier) this.device;
    }

    /**
     * The same cast rule as getBarrier applies here with Beacon: the call fails at run time when
     * the stored Device is not a Beacon.
     */
    public @Nullable Beacon getBeacon() {
        return (Beacon) this.device;
    }

    /**
     * Writes the same action field as the public setAction; the constructor uses this one.
     */
    private void setDeviceInteractionAction(final DeviceInteractionAction action) {
        this.action = action;
    }

    public @Nullable AccessCode getAccessCode() {
        return this.accessCode;
    }

    public @Nullable DeviceInteractionAction getAction() {
        return this.action;
    }

    public @Nullable Device getDevice() {
        return this.device;
    }

    public @Nullable BLEOpenCommand getFailoverCommand() {
        return this.failoverCommand;
    }

    public @Nullable DeviceInteractionIntent getIntent() {
        return this.intent;
    }

    public @Nullable DeviceInteractionMethod getMethod() {
        return this.method;
    }

    public @Nullable String getSingleUseEntryCode() {
        return this.singleUseEntryCode;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setAccessCode(final @Nullable AccessCode accessCode) {
        this.accessCode = accessCode;
    }

    public void setAction(final DeviceInteractionAction action) {
        this.action = action;
    }

    public void setDevice(final @Nullable Device device) {
        this.device = device;
    }

    public void setFailoverCommand(final @Nullable BLEOpenCommand failoverCommand) {
        this.failoverCommand = failoverCommand;
    }

    public void setIntent(final DeviceInteractionIntent intent) {
        this.intent = intent;
    }

    public void setMethod(final DeviceInteractionMethod method) {
        this.method = method;
    }

    public void setSingleUseEntryCode(final @Nullable String singleUseEntryCode) {
        this.singleUseEntryCode = singleUseEntryCode;
    }

    public void setUserId(final int userId) {
        this.userId = userId;
    }
}
