/*
 * Holds the AccessCode list passed to the constructor; the setter is private, so the reference is
 * fixed afterwards.
 */
package com.dalmedex.sdk.models;

import java.util.List;

public class AccessCodes {
    private List<AccessCode> Codes;
    public AccessCodes (List<AccessCode> codes) {
        setCodes(codes);
    }

    private void setCodes(List<AccessCode> codes) {
        this.Codes = codes;
    }

    public List<AccessCode> getCodes () {
        return this.Codes;
    }
}
