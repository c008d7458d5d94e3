package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

/**
 * Stand-in for FirebaseRemoteConfig of the default app. Active values are the defaults (from an
 * XML resource) overridden by activated server values. The only server is setServerValues, which
 * a test calls.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static volatile Map<String, String> serverValues = Collections.emptyMap();
    private final FirebaseApp app;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> activated = Collections.emptyMap();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /** For tests: the values the next fetch gets; null or empty for none. */
    public static void setServerValues(Map<String, String> values) {
        serverValues = values == null ? Collections.emptyMap() : new HashMap<>(values);
    }

    /** The fetch interval is not kept: every fetch asks the server values. */
    public Task setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** The defaults from an XML resource: a defaultsMap of entry elements with key and value. */
    public synchronized Task setDefaultsAsync(int xmlResId) {
        try (XmlResourceParser parser = app.getApplicationContext().getResources().getXml(xmlResId)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null) {
                        defaults.put(key, value != null ? value : "");
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad remote config defaults resource " + xmlResId, e);
        }
        return Tasks.forResult(null);
    }

    /** The active value, else the default, else "". */
    public synchronized String getString(String key) {
        String value = activated.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    /** True when the fetched values differ from the active ones. */
    public synchronized Task fetchAndActivate() {
        // Taken at once, so the task is already complete; the library's fetch is a network call
        // that completes later.
        fetched = serverValues;
        return activate();
    }

    /** True when fetched values that differ from the active ones were activated. */
    public synchronized Task activate() {
        if (fetched == null || fetched.equals(activated)) {
            return Tasks.forResult(false);
        }
        activated = fetched;
        return Tasks.forResult(true);
    }
}
