package com.dalmedex.sdk.models;

/**
 * One line of a barrier's diagnostics: what was measured, a readable description, the value and
 * whether it passes.
 */
public class Statistic {
    public enum Name {
        BEACON_COUNT,
        ACTIVE_BEACON_COUNT,
        LOOP_DETECTION,
        LOOP_ACTIVATED,
        AVERAGE_GATE_RSSI,
        AVERAGE_BEACON_RSSI,
        ACCESS_TYPE
    }

    /**
     * VALUE marks a statistic that is only reported, not judged.
     */
    public enum Outcome {
        PASS,
        FAIL,
        VALUE
    }

    private final Name name;
    private final String description;
    private final Object value;
    private final Outcome outcome;

    public Statistic(Name name, String description, Object value, Outcome outcome) {
        this.name = name;
        this.description = description;
        this.value = value;
        this.outcome = outcome;
    }
}
