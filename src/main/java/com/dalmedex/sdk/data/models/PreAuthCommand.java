package com.dalmedex.sdk.data.models;

/**
 * Storage form of a BLEOpenCommand: the encrypted command, its IV and its ISO expiry.
 */
public class PreAuthCommand {
    private final String command;
    private final String iv;
    private final String expiry;

    public PreAuthCommand(String command, String iv, String expiry) {
        this.command = command;
        this.iv = iv;
        this.expiry = expiry;
    }
}
