/*
 * Barrier subtype that parses a raw response string into a Packet plus a result and a detail text.
 * setResponse reads the first character as a prefix and looks the result up in
 * Constants.PrefixToResultMap. For "o" and "e" values it slices fixed positions into packet
 * fields, and the getters expose what the last call produced.
 */
package com.dalmedex.sdk.models.mock;

import androidx.annotation.Nullable;

import com.dalmedex.sdk.helpers.Constants;
import com.dalmedex.sdk.models.Barrier;
import com.dalmedex.sdk.models.Packet;

public class MockBarrier extends Barrier {

    private String detail;

    private Packet response;

    private String result;

    /**
     * Package-private so MockDevice, in the same package, can create an empty barrier and fill it
     * through setters.
     */
    MockBarrier() {
    }

    public MockBarrier(
            final int nodeId,
            final int laneId,
            final @Nullable String bluetoothId,
            final @Nullable String name,
            final @Nullable String accessType,
            final @Nullable String communicationMethod,
            final boolean onlineOnly,
            final boolean offlineOnly,
            final boolean loopDetection,
            final boolean preAuthCommand,
            final boolean preAuthEnabled,
            final @Nullable Integer rssiThreshold,
            final int siteId) {
        this.setId(nodeId);
        this.setLaneId(laneId);
        this.setBluetoothId(bluetoothId);
        this.setName(name);
        this.setAccessType(accessType);
        this.setCommunicationMethod(communicationMethod);
        this.setOnlineOnly(onlineOnly);
        this.setOfflineOnly(offlineOnly);
        this.setLoopDetection(loopDetection);
        this.setPreAuthCommand(preAuthCommand);
        this.setPreAuthEnabled(preAuthEnabled);
        this.setRssiThreshold(rssiThreshold);
        this.setSiteId(siteId);
    }

    /**
     * Always replaces response with a new Packet, but assigns result and detail only for non-empty
     * input, so a null or empty value leaves the previous result and detail in place. Prefixes
     * other than "o" and "e" set only the result and the raw value.
     */
    public void setResponse(final @Nullable String value) {
        this.response = new Packet();

        if (value != null && value.length() > 0) {
            final String prefix = value.substring(0, 1);
            this.result = Constants.PrefixToResultMap.get(prefix);

            this.response.setRawValue(value);

            // Fixed layout: characters 7-8 are the client id, 9-40 the code, 41-50 a ten-digit
            // timestamp, and 51 onward the signature; characters 1-6 are not read. A value shorter
            // than 51 characters throws StringIndexOutOfBoundsException, and non-digits in 41-50
            // throw NumberFormatException.
            if (prefix.equals("o")) {
                this.response.setClientId(value.substring(7, 9));
                this.response.setCode(value.substring(9, 41));
                this.response.setSignature(value.substring(51));
                this.response.setCurrentTime(System.currentTimeMillis() / 1000L);
                this.response.setTimestamp(Long.parseLong(value.substring(41, 51)));

                this.detail = "Success";
            } else if (prefix.equals("e")) {
                // Example: "e|sync|0000000042late" gives timestamp 42 and detail "late". Other
                // error values such as "e|x" get the current epoch second and detail "x".
                if (value.startsWith("e|sync|")) {
                    this.response.setTimestamp(Long.parseLong(value.substring(7, 17)));
                    this.detail = value.substring(17);
                } else {
                    this.response.setTimestamp(System.currentTimeMillis() / 1000L);
                    this.detail = value.substring(2);
                }
            }
        }
    }

    public @Nullable String getDetail() {
        return this.detail;
    }

    public @Nullable Packet getResponse() {
        return this.response;
    }

    public @Nullable String getResult() {
        return this.result;
    }
}
