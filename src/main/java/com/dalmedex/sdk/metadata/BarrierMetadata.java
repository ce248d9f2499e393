package com.dalmedex.sdk.metadata;

import com.dalmedex.sdk.types.BarrierStatus;

/**
 * The BarrierMetadata object contains all of the information relating specifically to a barrier.
 */
public class BarrierMetadata extends Metadata {
    /**
     * Starts offline with zero LTE strength until a setter changes it.
     */
    BarrierStatus barrierStatus = BarrierStatus.OFFLINE;
    int lteStrength = 0;

    public BarrierStatus getBarrierStatus() {
        return barrierStatus;
    }
    public int getLteStrength() {
        return lteStrength;
    }

    public void setBarrierStatus(BarrierStatus barrierStatus) {
        this.barrierStatus = barrierStatus;
    }
    public void setLteStrength(int strength) {
        // The value is always stored as zero or negative: 70 becomes -70, while 0 and -70 are kept
        // as they are.
        this.lteStrength = strength > 0 ? -strength : strength;
    }
}
