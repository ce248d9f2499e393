package com.dalmedex.sdk.models;

import java.text.ParseException;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * The AccessCode object contains a generated code and its signature.
 */
public class AccessCode {
    private String Code;
    private String Expiry;
    private String FallbackSignature;
    private String Signature;

    /**
     * Constructor.
     */
    public AccessCode(){}

    /**
     * Constructor.
     * @param code The access code.
     * @param signature The access code's signature.
     * @param fallbackSignature The access code's fallback signature.
     * @param expiryDate The expiry date of the access code.
     */
    public AccessCode(String code, String signature, String fallbackSignature, String expiryDate) {
        // Parameters are code, signature, fallback signature, expiry. All are Strings, so swapping
        // the two signatures still compiles.
        setCode(code);
        setSignature(signature);
        setFallbackSignature(fallbackSignature);
        setExpiry(expiryDate);
    }

    /**
     * Checks if the access code has expired.
     * @return boolean result of the check.
     */
    public boolean hasExpired() throws ParseException {
        // A missing expiry is treated as already expired.
        if (this.Expiry == null) {
            return true;
        }

        // Accepts ISO 8601 date-times, and a string without an offset is read in the default time
        // zone. A malformed string makes Joda throw IllegalArgumentException, not ParseException.
        DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();
        // The check is strictly before now, so an expiry equal to the current instant does not
        // count as expired.
        return parser.parseDateTime(this.Expiry).isBeforeNow();
    }

    /**
     * Get the access code's code.
     * @return String access code's code.
     */
    public String getCode() {
        return Code;
    }

    /**
     * Get the access code's expiry date.
     * @return String access code's expiry date.
     */
    public String getExpiry() {
        return Expiry;
    }

    /**
     * Get the access code's fallback signature.
     * @return String access code's fallback signature.
     */
    public String getFallbackSignature() {
        return FallbackSignature;
    }

    /**
     * Get the access code's signature.
     * @return String access code's signature.
     */
    public String getSignature() {
        return Signature;
    }

    /**
     * Set the access code's code.
     * @param value new access code's code.
     */
    public void setCode(String value) {
        this.Code = value;
    }

    /**
     * Set the access code's expiry date.
     * @param value new access code's expiry date.
     */
    public void setExpiry(String value){
        this.Expiry = value;
    }

    /**
     * Set the access code's fallback signature.
     * @param value new access code's fallback signature.
     */
    public void setFallbackSignature(String value) {
        this.FallbackSignature = value;
    }

    /**
     * Set the access code's signature.
     * @param value new access code's signature.
     */
    public void setSignature(String value) {
        this.Signature = value;
    }
}
