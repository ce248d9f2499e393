package com.dalmedex.sdk.helpers;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between the string and byte forms used in advertisements and GATT packets.
 */
public class ByteHelper {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * The Base64 alphabet, so 0 is 'A', the padding character of legacy packets.
     */
    private static final String RADIX_64_DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static byte[] utf8StringToBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Upper-case hex, two characters a byte: {0x69, 0x0A} gives "690A".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];

        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }

        return new String(hex);
    }

    /**
     * Reads two hex characters a byte, in either case: "690a" gives {0x69, 0x0A}.
     */
    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) + Character.digit(hex.charAt(i * 2 + 1), 16));
        }

        return bytes;
    }

    /**
     * Eight bytes, most significant first.
     */
    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(Long.BYTES).putLong(value).array();
    }

    /**
     * The number in base 64, most significant digit first: 0 gives "A" and 65 gives "BB".
     */
    public static String radix64EncodeNumber(int value) {
        StringBuilder digits = new StringBuilder();
        long remaining = value;

        do {
            digits.insert(0, RADIX_64_DIGITS.charAt((int) (remaining % 64)));
            remaining /= 64;
        } while (remaining > 0);

        return digits.toString();
    }

    public static byte[] base64StringToBytes(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }
}
