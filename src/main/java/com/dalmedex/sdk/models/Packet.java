/*
 * Mutable holder for one packet's raw text, client id, code and signature, plus two long times.
 * Both value constructors go through the public setters. The six-argument constructor delegates to
 * the five-argument one and only then sets currentTime, so currentTime stays 0 when the shorter
 * form is used. Any string may be null. The no-argument constructor leaves every string null and
 * both times 0, so a packet can be filled in field by field through the setters.
 */
package com.dalmedex.sdk.models;

import androidx.annotation.Nullable;

/**
 * One packet exchanged with a barrier: its raw text and the fields read from it or written into it.
 * Times are epoch seconds.
 */
public class Packet {
    @Nullable private String rawValue;
    @Nullable private String clientId;
    @Nullable private String code;
    @Nullable private String signature;
    private long currentTime;
    private long timestamp;

    public Packet() { }

    public Packet(
            final @Nullable String rawValue,
            final @Nullable String clientId,
            final @Nullable String code,
            final @Nullable String signature,
            final long currentTime,
            final long timestamp) {
        // Java requires this(...) to be the first statement, so currentTime is set afterwards; it
        // is the one field the five-argument constructor leaves at 0.
        this(rawValue, clientId, code, signature, timestamp);
        this.setCurrentTime(currentTime);
    }

    public Packet(
            final @Nullable String rawValue,
            final @Nullable String clientId,
            final @Nullable String code,
            final @Nullable String signature,
            final long timestamp) {
        this.setRawValue(rawValue);
        this.setClientId(clientId);
        this.setCode(code);
        this.setSignature(signature);
        this.setTimestamp(timestamp);
    }

    public @Nullable String getRawValue() { return this.rawValue; }

    public @Nullable String getClientId() { return this.clientId; }

    public @Nullable String getCode() { return this.code; }

    public @Nullable String getSignature() { return this.signature; }

    public long getCurrentTime() { return this.currentTime; }

    public long getTimestamp() { return this.timestamp; }

    public void setRawValue(final @Nullable String rawValue) { this.rawValue = rawValue; }

    public void setClientId(final @Nullable String clientId) { this.clientId = clientId; }

    public void setCode(final @Nullable String code) { this.code = code; }

    public void setSignature(final @Nullable String signature) { this.signature = signature; }

    public void setCurrentTime(final long currentTime) { this.currentTime = currentTime; }

    public void setTimestamp(final long timestamp) { this.timestamp = timestamp; }
}
