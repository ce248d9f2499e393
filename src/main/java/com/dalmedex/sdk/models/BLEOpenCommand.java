package com.dalmedex.sdk.models;

import com.dalmedex.sdk.data.models.PreAuthCommand;

/**
 * The BLEOpenCommand object contains information about a BLE open command.
 */
public class BLEOpenCommand {
    private String command;
    private String expiry;
    private String iv;

    /**
     * The constructor.
     */
    public BLEOpenCommand() {}
    /**
     * The constructor.
     * @param command the encrypted command.
     * @param iv the IV for the encrypted command.
     * @param expiry the expiry value ISO formatted.
     */
    public BLEOpenCommand(String command, String iv, String expiry) {
        // Parameters are ordered command, IV, expiry rather than in field order. toDataModel
        // passes them to PreAuthCommand in that same order.
        setCommand(command);
        setIv(iv);
        setExpiry(expiry);
    }

    /**
     * Convert the BLEOpenCommand to a data model.
     * @return PreAuthCommand the data model.
     */
    public PreAuthCommand toDataModel() {
        // Copies the three strings unchanged; no expiry check is made here.
        return new PreAuthCommand(this.command, this.iv, this.expiry);
    }

    /**
     * Get the encrypted command.
     * @return String the encrypted command.
     */
    public String getCommand() { return command; }
    /**
     * Get the expiry value.
     * @return String the expiry value.
     */
    public String getExpiry() { return expiry; }
    /**
     * Get the IV.
     * @return String the IV.
     */
    public String getIv() { return iv; }

    /**
     * Set the command.
     * @param command the encrypted command.
     */
    public void setCommand(String command) { this.command = command; }
    /**
     * Set the expiry date.
     * @param expiry the expiry date.
     */
    public void setExpiry(String expiry) { this.expiry = expiry; }
    /**
     * Set the IV.
     * @param iv the IV.
     */
    public void setIv(String iv) { this.iv = iv; }
}
