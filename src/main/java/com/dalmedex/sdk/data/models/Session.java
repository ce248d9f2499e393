package com.dalmedex.sdk.data.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * What a barrier returned when a site was entered: the client id, code, signature and expiry that
 * an exit from the same site sends back.
 */
@Entity(tableName = "Session")
public class Session {
    /**
     * Zero until Room inserts the row, when autoGenerate assigns the next key; Room treats zero as
     * unset.
     */
    @PrimaryKey(autoGenerate = true) private int id;
    private int siteId;
    private int nodeId;
    private String intent;
    private String clientId;
    private String code;
    private String signature;
    /**
     * Epoch seconds; Peripheral fills currentTime with the device clock when the answer arrives
     * and timestamp with the ten-digit expiry parsed from the barrier's answer.
     */
    private long currentTime;
    private long timestamp;

    public Session() {}

    /**
     * The parameter order puts nodeId before siteId, the reverse of the field order, so callers
     * must pass them in this order.
     */
    public Session(int nodeId, int siteId, String intent, String clientId, String code, String signature, long currentTime, long timestamp) {
        super();
        setNodeId(nodeId);
        setSiteId(siteId);
        setIntent(intent);
        setClientId(clientId);
        setCode(code);
        setSignature(signature);
        setCurrentTime(currentTime);
        setTimestamp(timestamp);
    }

    public int getId() { return id; }

    public int getSiteId() { return siteId; }

    public int getNodeId() { return nodeId; }

    public String getIntent() { return intent; }

    public String getClientId() { return clientId; }

    public String getCode() { return code; }

    public String getSignature() { return signature; }

    public long getCurrentTime() { return currentTime; }

    public long getTimestamp() { return timestamp; }

    public void setId(int id) { this.id = id; }

    public void setSiteId(int siteId) { this.siteId = siteId; }

    public void setNodeId(int nodeId) { this.nodeId = nodeId; }

    public void setIntent(String intent) { this.intent = intent; }

    public void setClientId(String clientId) { this.clientId = clientId; }

    public void setCode(String code) { this.code = code; }

    public void setSignature(String signature) { this.signature = signature; }

    public void setCurrentTime(long currentTime) { this.currentTime = currentTime; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
