package com.dalmedex.sdk.helpers;

import com.dalmedex.sdk.types.DeviceInteractionIntent;
import com.dalmedex.sdk.types.DeviceInteractionMethod;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Lookup tables shared by the managers and the models.
 */
public class Constants {
    /**
     * The string form of an intent, as stored with interactions and sent in pre-auth packets.
     */
    public static final Map<DeviceInteractionIntent, String> IntentToStringMap = new HashMap<>();

    /**
     * The reverse of IntentToStringMap.
     */
    public static final Map<String, DeviceInteractionIntent> StringToIntentMap = new HashMap<>();

    /**
     * The key that tags a cached interaction and names its outcome when the app reports it.
     */
    public static final Map<DeviceInteractionMethod, String> InteractionMethodToKeyMap = new HashMap<>();

    /**
     * A barrier response starts with "o" on success and "e" on error.
     */
    public static final Map<String, String> PrefixToResultMap = new HashMap<>();

    static {
        for (DeviceInteractionIntent intent : DeviceInteractionIntent.values()) {
            IntentToStringMap.put(intent, intent.name().toLowerCase(Locale.ROOT));
            StringToIntentMap.put(intent.name().toLowerCase(Locale.ROOT), intent);
        }

        InteractionMethodToKeyMap.put(DeviceInteractionMethod.BLUETOOTH, "BLUETOOTH_OUTCOME");
        InteractionMethodToKeyMap.put(DeviceInteractionMethod.BLUETOOTH_AND_INTERNET, "BLUETOOTH_OUTCOME");
        InteractionMethodToKeyMap.put(DeviceInteractionMethod.PRE_AUTH, "PRE_AUTH_OUTCOME");
        InteractionMethodToKeyMap.put(DeviceInteractionMethod.LEGACY_BLUETOOTH, "LEGACY_BLUETOOTH_OUTCOME");
        InteractionMethodToKeyMap.put(DeviceInteractionMethod.FAILOVER, "BLUETOOTH_FAILOVER_OUTCOME");

        PrefixToResultMap.put("o", "OK");
        PrefixToResultMap.put("e", "FAIL");
    }
}
