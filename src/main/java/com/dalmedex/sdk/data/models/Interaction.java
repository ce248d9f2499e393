/*
 * Records one interaction as a Room row in the Interaction table. It holds the input packet with
 * its client id, code, signature and times, the response fields, and the outcome with its
 * duration, plus the key, reason, intent and SDK version. Rows belong to a Site and are deleted
 * with it through the cascading foreign key, and SQLite assigns the id on insert. The full
 * constructor sets everything except id and accessType through the setters, and toViewModel copies
 * that same set into the public Interaction model.
 */
package com.dalmedex.sdk.data.models;

import static androidx.room.ForeignKey.CASCADE;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
    tableName = "Interaction",
    indices = {
        @Index("siteId"),
        @Index(value = { "siteId", "nodeId" }, unique = false)
    },
    foreignKeys = @ForeignKey(entity = Site.class,
                              parentColumns = "id",
                              childColumns = "siteId",
                              onDelete = CASCADE)
)
public class Interaction {
    // Every @NonNull field becomes a NOT NULL column, so inserting an Interaction with any of them
    // null fails.
    @NonNull private String key;
    @NonNull private String reason;
    // Nullable and not set by the full constructor, so it stays null unless setAccessType is
    // called.
    private String accessType;

    @NonNull private String inputClientId;
    @NonNull private String inputCode;
    // With autoGenerate, an id of 0 at insert time lets SQLite assign the next id; a nonzero id is
    // stored as given.
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String intent;
    @NonNull private String inputPacket;
    @NonNull private String outcomeDetail;
    @NonNull private String outcomeResult;
    @NonNull private String responseClientId;
    @NonNull private String responseCode;
    // May be null, like responsePacket, unlike the other response fields.
    private String responseSignature;
    @NonNull private String inputSignature;

    // Must name an existing Site at insert time because of the foreign key.
    private int siteId;
    private int nodeId;
    private long inputCurrentTime;
    private long inputTimestamp;
    private String responsePacket;
    private long responseTimestamp;
    private long outcomeDuration;

    @NonNull private String sdkVersion;

    // Used when Room builds an object and fills it through the setters; until then, strings are
    // null and numbers are 0.
    public Interaction() {
        super();
    }

    // The parameter order differs from the field order: sdkVersion comes sixth, right after
    // intent. Many String parameters sit next to each other, so a swapped pair compiles without
    // warning.
    public Interaction(@NonNull String key,
                       @NonNull String reason,
                       int siteId,
                       int nodeId,
                       String intent,
                       @NonNull String sdkVersion,
                       @NonNull String inputPacket,
                       @NonNull String inputClientId,
                       @NonNull String inputCode,
                       @NonNull String inputSignature,
                       long inputCurrentTime,
                       long inputTimestamp,
                       String responsePacket,
                       @NonNull String responseClientId,
                       @NonNull String responseCode,
                       String responseSignature,
                       long responseTimestamp,
                       @NonNull String outcomeResult,
                       @NonNull String outcomeDetail,
                       long outcomeDuration) {
        super();
        setKey(key);
        setReason(reason);
        setSiteId(siteId);
        setNodeId(nodeId);
        setIntent(intent);
        setSdkVersion(sdkVersion);
        setInputPacket(inputPacket);
        setInputClientId(inputClientId);
        setInputCode(inputCode);
        setInputSignature(inputSignature);
        setInputCurrentTime(inputCurrentTime);
        setInputTimestamp(inputTimestamp);
        setResponsePacket(responsePacket);
        setResponseClientId(responseClientId);
        setResponseCode(responseCode);
        setResponseSignature(responseSignature);
        setResponseTimestamp(responseTimestamp);
        setOutcomeResult(outcomeResult);
        setOutcomeDetail(outcomeDetail);
        setOutcomeDuration(outcomeDuration);
    }

    /**
     * Returns the data model as a view model.
     * @return The Interaction view model object
     */
    public com.dalmedex.sdk.models.Interaction toViewModel() {
        // The view model receives neither id nor accessType. The argument order mirrors the
        // constructor above, so a change to one must be made in the other.
        com.dalmedex.sdk.models.Interaction viewModel =
            new com.dalmedex.sdk.models.Interaction(
                this.getKey(),
                this.getReason(),
                this.getSiteId(),
                this.getNodeId(),
                this.getIntent(),
                this.getSdkVersion(),
                this.getInputPacket(),
                this.getInputClientId(),
                this.getInputCode(),
                this.getInputSignature(),
                this.getInputCurrentTime(),
                this.getInputTimestamp(),
                this.getResponsePacket(),
                this.getResponseClientId(),
                this.getResponseCode(),
                this.getResponseSignature(),
                this.getResponseTimestamp(),
                this.getOutcomeResult(),
                this.getOutcomeDetail(),
                this.getOutcomeDuration()
            );

        return viewModel;
    }

    public String getAccessType() { return accessType; }

    public int getId() { return id; }

    @NonNull
    public String getInputClientId() { return inputClientId; }

    @NonNull
    public String getInputCode() { return inputCode; }

    public long getInputCurrentTime() { return inputCurrentTime; }

    @NonNull
    public String getInputPacket() { return inputPacket; }

    @NonNull
    public String getInputSignature() { return inputSignature; }

    public long getInputTimestamp() { return inputTimestamp; }

    public String getIntent() { return intent; }

    @NonNull
    public String getKey() { return key; }

    public int getNodeId() { return nodeId; }

    @NonNull
    public String getOutcomeDetail() { return outcomeDetail; }

    public long getOutcomeDuration() { return outcomeDuration; }

    @NonNull
    public String getOutcomeResult() { return outcomeResult; }

    @NonNull
    public String getReason() { return reason; }

    @NonNull
    public String getResponseClientId() { return responseClientId; }

    @NonNull
    public String getResponseCode() { return responseCode; }

    public String getResponsePacket() { return responsePacket; }

    public String getResponseSignature() { return responseSignature; }

    public long getResponseTimestamp() { return responseTimestamp; }

    @NonNull
    public String getSdkVersion() { return sdkVersion; }

    public int getSiteId() { return siteId; }

    public void setAccessType(String accessType) { this.accessType = accessType; }

    // Room calls this with the stored key when reading a row; set before an insert, a nonzero
    // value becomes the row's key instead of a generated one.
    public void setId(int id) { this.id = id; }

    public void setInputClientId(@NonNull String inputClientId) { this.inputClientId = inputClientId; }

    public void setInputCode(@NonNull String inputCode) { this.inputCode = inputCode; }

    public void setInputCurrentTime(long inputCurrentTime) { this.inputCurrentTime = inputCurrentTime; }

    public void setInputPacket(@NonNull String inputPacket) { this.inputPacket = inputPacket; }

    public void setInputSignature(@NonNull String inputSignature) { this.inputSignature = inputSignature; }

    public void setInputTimestamp(long inputTimestamp) { this.inputTimestamp = inputTimestamp; }

    public void setIntent(String intent) { this.intent = intent; }

    public void setKey(@NonNull String key) { this.key = key; }

    public void setNodeId(int nodeId) { this.nodeId = nodeId; }

    public void setOutcomeDetail(@NonNull String outcomeDetail) { this.outcomeDetail = outcomeDetail; }

    public void setOutcomeDuration(long outcomeDuration) { this.outcomeDuration = outcomeDuration; }

    public void setOutcomeResult(@NonNull String outcomeResult) { this.outcomeResult = outcomeResult; }

    public void setReason(@NonNull String reason) { this.reason = reason; }

    public void setResponseClientId(@NonNull String responseClientId) { this.responseClientId = responseClientId; }

    public void setResponseCode(@NonNull String responseCode) { this.responseCode = responseCode; }

    public void setResponsePacket(String responsePacket) { this.responsePacket = responsePacket; }

    public void setResponseSignature(String responseSignature) { this.responseSignature = responseSignature; }

    public void setResponseTimestamp(long responseTimestamp) { this.responseTimestamp = responseTimestamp; }

    public void setSdkVersion(@NonNull String sdkVersion) { this.sdkVersion = sdkVersion; }

    public void setSiteId(int siteId) { this.siteId = siteId; }
}
