/*
 * Holds one access code with its signature, fallback signature and expiry as a Room row in the
 * SpotcodeToken table, keyed by the code, and copies those four values into the view-model class
 * of the same name.
 */
package com.dalmedex.sdk.data.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "SpotcodeToken")
public class AccessCode {
    @PrimaryKey @NonNull private String code;
    private String signature;
    /**
     * Stored in the column fallback_signature rather than under the field name.
     */
    @ColumnInfo(name = "fallback_signature") private String fallbackSignature;
    private String expiry;

    public AccessCode(String code, String signature, String fallbackSignature, String expiry) {
        super();
        setCode(code);
        setSignature(signature);
        setFallbackSignature(fallbackSignature);
        setExpiry(expiry);
    }

    /**
     * Arguments go in the order code, signature, fallback signature, expiry; all four are strings,
     * so swapping two would compile and quietly mix up the values.
     */
    public com.dalmedex.sdk.models.AccessCode toViewModel() {
        com.dalmedex.sdk.models.AccessCode viewModel = new com.dalmedex.sdk.models.AccessCode(
            code,
            signature,
            fallbackSignature,
            expiry
        );

        return viewModel;
    }

    public String getCode() { return code; }

    private void setFallbackSignature(String fallbackSignature) {
        this.fallbackSignature = fallbackSignature;
    }

    public String getFallbackSignature() { return fallbackSignature; }

    private void setSignature(String signature) { this.signature = signature; }

    public String getSignature() { return signature; }
    public String getExpiry() { return expiry; }

    public void setCode(String code) { this.code = code;}
    public void setExpiry(String expiry) { this.expiry = expiry; }
}
