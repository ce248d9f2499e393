/*
 * Carries one device interaction record: site and node ids, an intent, the SDK version, and a
 * nested input Packet, response Packet and Outcome. Callers build it from flat strings and
 * numbers, from an input Packet alone, or from ready-made parts. toDataModel flattens it back into
 * the data-layer Interaction. Intent travels as a DeviceInteractionIntent here and as a string in
 * the data model, converted through Constants.StringToIntentMap on the way in and
 * Constants.IntentToStringMap on the way out.
 */
package com.dalmedex.sdk.models;

import androidx.annotation.Nullable;

import com.dalmedex.sdk.helpers.Constants;
import com.dalmedex.sdk.types.DeviceInteractionIntent;

/**
 * The accessType field is set only through setAccessType; no constructor fills it, so it stays
 * null unless a caller sets it.
 */
public class Interaction {
    @Nullable private String accessType;
    @Nullable private Packet input;
    @Nullable private DeviceInteractionIntent intent;
    @Nullable private String key;
    private int nodeId;
    @Nullable private String reason;
    @Nullable private Outcome outcome;
    @Nullable private Packet response;
    @Nullable private String sdkVersion;
    private int siteId;

    public Interaction() { }

    /**
     * Rebuilds the nested objects from flat columns: the input Packet gets six values including
     * its current time, the response Packet only five, and the Outcome three. All three nested
     * objects are created even when every argument for them is null, so after this constructor
     * input, response and outcome are never null. An intent string absent from StringToIntentMap
     * leaves intent null, as Map.get returns null for a missing key.
     */
    public Interaction(
            final @Nullable String key,
            final @Nullable String reason,
            final int siteId,
            final int nodeId,
            final @Nullable String intent,
            final @Nullable String sdkVersion,
            final @Nullable String inputPacket,
            final @Nullable String inputClientId,
            final @Nullable String inputCode,
            final @Nullable String inputSignature,
            final long inputCurrentTime,
            final long inputTimestamp,
            final @Nullable String responsePacket,
            final @Nullable String responseClientId,
            final @Nullable String responseCode,
            final @Nullable String responseSignature,
            final long responseTimestamp,
            final @Nullable String outcomeResult,
            final @Nullable String outcomeDetail,
            final long outcomeDuration) {
        this.setKey(key);
        this.setReason(reason);
        this.setSiteId(siteId);
        this.setNodeId(nodeId);
        this.setIntent(Constants.StringToIntentMap.get(intent));
        this.setSdkVersion(sdkVersion);
        this.setInput(new Packet(inputPacket, inputClientId, inputCode, inputSignature, inputCurrentTime, inputTimestamp));
        this.setResponse(new Packet(responsePacket, responseClientId, responseCode, responseSignature, responseTimestamp));
        this.setOutcome(new Outcome(outcomeResult, outcomeDetail, outcomeDuration));
    }

    /**
     * Sets no reason, response or outcome, so all three stay null until their setters are called;
     * toDataModel then skips the response and outcome blocks.
     */
    public Interaction(
        final @Nullable String key,
            final int siteId,
            final int nodeId,
            final @Nullable String intent,
            final @Nullable String sdkVersion,
            final @Nullable Packet input) {
        this.setKey(key);
        this.setSiteId(siteId);
        this.setNodeId(nodeId);
        this.setIntent(Constants.StringToIntentMap.get(intent));
        this.setSdkVersion(sdkVersion);
        this.setInput(input);
    }

    /**
     * Takes the intent as an enum, so no map lookup happens, and stores the given packets and
     * outcome as they are, nulls included.
     */
    public Interaction(
        final @Nullable String key,
            final int siteId,
            final int nodeId,
            final @Nullable DeviceInteractionIntent intent,
            final @Nullable String sdkVersion,
            final @Nullable Packet input,
            final @Nullable Packet response,
            final @Nullable Outcome outcome) {
        this.setKey(key);
        this.setSiteId(siteId);
        this.setNodeId(nodeId);
        this.setIntent(intent);
        this.setSdkVersion(sdkVersion);
        this.setInput(input);
        this.setResponse(response);
        this.setOutcome(outcome);
    }

    /**
     * Copies the plain fields unconditionally, then copies each nested object's fields only when
     * that object is non-null, leaving the data model's own defaults for the rest. From input it
     * copies client id, code, signature, current time and timestamp; from response it copies the
     * same minus current time. The raw packet string of either is not copied. Example: an
     * Interaction from the six-argument constructor has a null response and outcome, so only the
     * input block runs.
     */
    public com.dalmedex.sdk.data.models.Interaction toDataModel() {
        com.dalmedex.sdk.data.models.Interaction interaction = new com.dalmedex.sdk.data.models.Interaction();
        interaction.setKey(this.key);
        interaction.setReason(this.reason);
        interaction.setSiteId(this.siteId);
        interaction.setNodeId(this.nodeId);
        interaction.setAccessType(this.accessType);
        // An intent with no entry in IntentToStringMap gives a null intent string.
        interaction.setIntent(Constants.IntentToStringMap.get(this.getIntent()));
        interaction.setSdkVersion(this.sdkVersion);
        if (this.input != null) {
            interaction.setInputClientId(this.input.getClientId());
            interaction.setInputCode(this.input.getCode());
            interaction.setInputSignature(this.input.getSignature());
            interaction.setInputCurrentTime(this.input.getCurrentTime());
            interaction.setInputTimestamp(this.input.getTimestamp());
        }
        if (this.response != null) {
            interaction.setResponseClientId(this.response.getClientId());
            interaction.setResponseCode(this.response.getCode());
            interaction.setResponseSignature(this.response.getSignature());
            interaction.setResponseTimestamp(this.response.getTimestamp());
        }
        if (this.outcome != null) {
            interaction.setOutcomeResult(this.outcome.getResult());
            interaction.setOutcomeDetail(this.outcome.getDetail());
            interaction.setOutcomeDuration(this.outcome.getDuration());
        }
        return interaction;
    }

    public @Nullable String getAccessType() {
        return this.accessType;
    }

    public @Nullable Packet getInput() {
        return this.input;
    }

    public @Nullable DeviceInteractionIntent getIntent() {
        return this.intent;
    }

    public @Nullable String getKey() {
        return this.key;
    }

    public int getNodeId() {
        return this.nodeId;
    }

    public @Nullable Outcome getOutcome() {
        return this.outcome;
    }

    public @Nullable String getReason() {
        return this.reason;
    }

    public @Nullable Packet getResponse() {
        return this.response;
    }

    public @Nullable String getSdkVersion() {
        return this.sdkVersion;
    }

    public int getSiteId() {
        return this.siteId;
    }

    public void setAccessType(final @Nullable String accessType) {
        this.accessType = accessType;
    }

    public void setInput(final @Nullable Packet input) {
        this.input = input;
    }

    public void setIntent(final @Nullable DeviceInteractionIntent intent) {
        this.intent = intent;
    }

    public void setKey(final @Nullable String key) {
        this.key = key;
    }

    public void setNodeId(final int nodeId) {
        this.nodeId = nodeId;
    }

    public void setOutcome(final @Nullable Outcome outcome) {
        this.outcome = outcome;
    }

    public void setReason(final @Nullable String reason) {
        this.reason = reason;
    }

    public void setResponse(final @Nullable Packet response) {
        this.response = response;
    }

    public void setSdkVersion(final @Nullable String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSiteId(final int siteId) {
        this.siteId = siteId;
    }
}
