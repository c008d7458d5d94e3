package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for FirebaseCrashlytics: keeps custom keys and the collection switch; uploads nothing.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private boolean collectionEnabled = true;

    private b_2() {
    }

    /** getInstance */
    public static b_2 a() {
        return INSTANCE;
    }

    /** setCustomKeys */
    public synchronized void d(a_2 keys) {
        customKeys.putAll(keys.keys);
    }

    /** setCrashlyticsCollectionEnabled */
    public synchronized void c(boolean enabled) {
        collectionEnabled = enabled;
    }
}
