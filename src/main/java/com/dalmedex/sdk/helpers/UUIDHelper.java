package com.dalmedex.sdk.helpers;

import android.os.ParcelUuid;

import java.util.Locale;
import java.util.UUID;

/**
 * Converts between 16-bit Bluetooth service ids such as "FE41" and full UUIDs on the Bluetooth
 * base UUID.
 */
public class UUIDHelper {
    private static final String BASE_UUID_PREFIX = "0000";
    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    /**
     * "FE41" gives "0000fe41-0000-1000-8000-00805f9b34fb".
     */
    public static String toFullUUID(String shortUuid) {
        return BASE_UUID_PREFIX + shortUuid.toLowerCase(Locale.ROOT) + BASE_UUID_SUFFIX;
    }

    public static ParcelUuid fromString(String shortUuid) {
        return ParcelUuid.fromString(toFullUUID(shortUuid));
    }

    /**
     * A UUID on the base UUID gives its lower-case 16-bit form, such as "fe41". Any other UUID
     * gives its full form.
     */
    public static String toString(UUID uuid) {
        String value = uuid.toString();

        if (value.startsWith(BASE_UUID_PREFIX) && value.endsWith(BASE_UUID_SUFFIX)) {
            return value.substring(BASE_UUID_PREFIX.length(), BASE_UUID_PREFIX.length() + 4);
        }

        return value;
    }
}
