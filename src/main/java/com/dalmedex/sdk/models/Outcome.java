package com.dalmedex.sdk.models;

import androidx.annotation.Nullable;

/**
 * Result of an interaction: "OK" or "FAIL", a detail text and the milliseconds it took.
 */
public class Outcome {
    @Nullable private final String result;
    @Nullable private final String detail;
    private final long duration;

    public Outcome(final @Nullable String result, final @Nullable String detail, final long duration) {
        this.result = result;
        this.detail = detail;
        this.duration = duration;
    }

    public @Nullable String getResult() { return this.result; }

    public @Nullable String getDetail() { return this.detail; }

    public long getDuration() { return this.duration; }
}
