/*
 * Keeps process-wide settings in two static insertion-ordered maps, one for strings and one for
 * arbitrary objects, and lower-cases every key on both put and get so that lookups ignore case.
 * getConfigString looks in the string map first and falls back to a String stored in the object
 * map. getConfigValue builds on it to parse that text into the runtime type of a supplied default.
 * clearConfigs empties both maps.
 */
package com.lanvelor.fnsdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppLinkConfig {
    /**
     * Public key constants, already in lower case, which is the form every key is stored in.
     */
    public static final String CHECK_LISTENER_KEY = "app_link_on_check_listener";
    public static final String POST_LISTENER_KEY = "app_link_on_post_listener";
    public static final String CALLBACK_INFO_KEY = "app_link_callback_info";

    /**
     * The same key may exist here and in objectConfigs; getConfigString prefers this map.
     */
    private static final Map<String, String> stringConfigs = new LinkedHashMap<>();
    private static final Map<String, Object> objectConfigs = new LinkedHashMap<>();

    public static String getConfigString(String key) {
        // Starts as "" so a null key yields an empty string, but a key absent from both maps still
        // returns null because the lookup below overwrites this value.
        String result = "";
        if (key == null) {
            return result;
        }

        String lowerCaseKey = key.toLowerCase();
        result = (String)stringConfigs.get(lowerCaseKey);
        if (result == null) {
            // A String value put through putConfigObject is also visible here; any other object
            // type is ignored and the result stays null.
            Object object = getConfigObject(lowerCaseKey);
            if (object instanceof String) {
                result = (String)object;
            }
        }
        return result;
    }

    public static void clearConfigs() {
        stringConfigs.clear();
        objectConfigs.clear();
    }

    /**
     * Put a config param.
     */
    public static void putConfigObject(String key, Object value) {
        // The log line is written before the null check, so a null key is logged and then silently
        // dropped.
        SdkLog.logDebug("setConfigObj(" + key + ", " + value + ")");
        if (key != null) {
            String lowerCaseKey = key.toLowerCase();
            // Because keys are lower-cased, "Foo" and "FOO" overwrite each other; a null value is
            // stored as a mapping to null.
            objectConfigs.put(lowerCaseKey, value);
        }
    }

    /**
     * Put a config param.
     */
    public static void putConfigString(String key, String value) {
        SdkLog.logDebug("setConfig(" + key + ", " + value + ")");
        if (key != null) {
            String lowerCaseKey = key.toLowerCase();
            stringConfigs.put(lowerCaseKey, value);
        }
    }

    /**
     * Get config param value
     */
    public static Object getConfigObject(String key) {
        // Lower-cases the key to match how putConfigObject stored it.
        return key == null ? null : objectConfigs.get(key.toLowerCase());
    }

    /**
     * Get config value
     */
    public static <T> T getConfigValue(String attrName, T defaultValue) {
        // The runtime class of defaultValue picks the parse: stored "42" with default 0 gives
        // Integer 42, with default 0L gives Long 42, and stored "1" with default false gives true;
        // a null default, an unlisted type, blank text or a parse failure returns defaultValue
        // unchanged.
        String value = getConfigString(attrName);
        T result = defaultValue;
        try {
            // Missing or whitespace-only text leaves the default in place.
            if (value != null && value.trim().length() > 0) {
                if (defaultValue instanceof Integer) {
                    result = (T) Integer.valueOf(value);
                } else if (defaultValue instanceof Boolean) {
                    // Only "true" or "1", in any case, count as true; any other text such as "yes"
                    // yields false rather than the default.
                    boolean bvalue = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1");
                    result = (T) Boolean.valueOf(bvalue);
                } else if (defaultValue instanceof Long) {
                    result = (T) Long.valueOf(value);
                } else if (defaultValue instanceof Float) {
                    result = (T) Float.valueOf(value);
                } else if (defaultValue instanceof Double) {
                    result = (T) Double.valueOf(value);
                } else if (defaultValue instanceof String) {
                    result = (T) value;
                }
            }
        } catch (Exception e) { }

        return result;
    }
}
