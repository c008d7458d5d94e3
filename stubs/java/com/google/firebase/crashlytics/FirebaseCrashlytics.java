package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for FirebaseCrashlytics: keeps custom keys and the collection switch; uploads nothing.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKeys(CustomKeysAndValues keys) {
        customKeys.putAll(keys.keys);
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Only stored; Crashlytics itself keeps this setting across later app launches.
        collectionEnabled = enabled;
    }
}
