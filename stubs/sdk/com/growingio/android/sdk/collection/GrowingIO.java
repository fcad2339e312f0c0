/*
 * Stand-in for the GrowingIO analytics SDK entry point. Nothing is sent anywhere; the custom
 * user fields set on it are only kept in memory.
 */
package com.growingio.android.sdk.collection;

import java.util.HashMap;
import java.util.Map;

/**
 * setCS1 to setCS10 all put into one map by key, so the slot number makes no difference and a
 * reused key keeps its last value.
 */
public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    private final Map<String, String> customFields = new HashMap<String, String>();

    private GrowingIO() {
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    private GrowingIO set(String key, String value) {
        synchronized (customFields) {
            customFields.put(key, value);
        }
        return this;
    }

    public GrowingIO setCS1(String key, String value) {
        return set(key, value);
    }

    public GrowingIO setCS2(String key, String value) {
        return set(key, value);
    }

    public GrowingIO setCS3(String key, String value) {
        return set(key, value);
    }

    public GrowingIO setCS4(String key, String value) {
        return set(key, value);
    }

    public GrowingIO setCS5(String key, String value) {
        return set(key, value);
    }

    public GrowingIO setCS6(String key, String value) {
        return set(key, value);
    }

    public GrowingIO setCS7(String key, String value) {
        return set(key, value);
    }

    public GrowingIO setCS8(String key, String value) {
        return set(key, value);
    }

    public GrowingIO setCS9(String key, String value) {
        return set(key, value);
    }

    public GrowingIO setCS10(String key, String value) {
        return set(key, value);
    }
}
