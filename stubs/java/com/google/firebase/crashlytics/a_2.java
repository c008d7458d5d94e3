package com.google.firebase.crashlytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics' CustomKeysAndValues: custom keys as strings, made by a_3.
 */
public class a_2 {
    final Map<String, String> keys;

    a_2(Map<String, String> keys) {
        this.keys = Collections.unmodifiableMap(new LinkedHashMap<>(keys));
    }

    /** Builder */
    public static class a_3 {
        private final Map<String, String> keys = new LinkedHashMap<>();

        public a_3 e(String key, int value) {
            keys.put(key, String.valueOf(value));
            return this;
        }

        public a_3 d(String key, float value) {
            keys.put(key, String.valueOf(value));
            return this;
        }

        public a_3 f(String key, String value) {
            keys.put(key, value);
            return this;
        }

        public a_3 c(String key, boolean value) {
            keys.put(key, String.valueOf(value));
            return this;
        }

        /** build */
        public a_2 b() {
            return new a_2(keys);
        }
    }
}
