/*
 * Builder keeps each value as a string, in insertion order; build takes an unmodifiable copy that
 * later puts leave unchanged.
 */
package com.google.firebase.crashlytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics' CustomKeysAndValues: custom keys as strings, made by Builder.
 */
public class CustomKeysAndValues {
    final Map<String, String> keys;

    CustomKeysAndValues(Map<String, String> keys) {
        this.keys = Collections.unmodifiableMap(new LinkedHashMap<>(keys));
    }

    public static class Builder {
        private final Map<String, String> keys = new LinkedHashMap<>();

        public Builder putInt(String key, int value) {
            keys.put(key, String.valueOf(value));
            return this;
        }

        public Builder putFloat(String key, float value) {
            keys.put(key, String.valueOf(value));
            return this;
        }

        public Builder putString(String key, String value) {
            keys.put(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            keys.put(key, String.valueOf(value));
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(keys);
        }
    }
}
