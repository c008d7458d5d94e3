/*
 * Stores and reads app-wide settings in the default SharedPreferences. These cover display
 * choices, a token and a version string, the first-run language, per-screen load timestamps, and
 * whether advanced features were accepted. Every accessor fetches the preferences afresh through
 * MyApp, and every write commits synchronously. The time checks compare the clock with a stored
 * timestamp. A screen therefore calls updateLevelTimestamp before hasStartedOverInterval means
 * anything, and setAdvancedAccepted gives isAdvancedTimedOut its starting point.
 */
package app.analysis;

import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.Date;
import java.util.Locale;

import net.gallatia.dailymillion.MyApp;

public class AppPreferences {
    private final static String TAG = AppPreferences.class.getName();
    /**
     * Indexed directly by the screenType argument, so only 0 to 3 are valid; the history screen
     * uses index 1.
     */
    private static final String[] LEVEL_TYPE_KEYS = {"LATEST_LV_TP", "PAST_LV_TP", "ANALYSIS_LV_TP", "CHART_LV_TP"};
    private static final boolean DEBUG = AppSettings.debugEnabled;

    private static AppPreferences instance;

    /**
     * Settles the stored language on every construction, before any caller reads other settings.
     */
    public AppPreferences() {
        setDefaultLanguage();
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }

        return instance;
    }

    public String getBallSize() {
        String sBallSize = getPrefs().getString("BALL_SIZE", "medium");
        if (DEBUG) {
            Log.d(TAG, "getBallSize:" + sBallSize);
        }

        return sBallSize;
    }

    public FontStyle getFontStyle() {
        // valueOf throws IllegalArgumentException if the stored text matches no FontStyle constant
        // name.
        FontStyle style = FontStyle.valueOf(getPrefs().getString("FONT_STYLE", FontStyle.Medium.name()));
        if (DEBUG) {
            Log.d(TAG, "getFontStyle:" + style.name());
        }

        return style;
    }

    /**
     * A missing timestamp defaults to now, which makes the gap about zero and the result false.
     * The result stays false until a stored timestamp is older than the threshold.
     */
    public boolean hasStartedOverInterval(int screenType) {
        long now = (new Date()).getTime();
        long dateDifference = now - getLevelTimestamp(screenType);
        if (DEBUG) {
            Log.d(TAG, "appStartedOverHours:dateDifferent:" + screenType + ":" + dateDifference);
        }

        // One minute in debug builds, 30 minutes otherwise
        return DEBUG ? dateDifference > DateUtils.MINUTE_IN_MILLIS : dateDifference > 30 * DateUtils.MINUTE_IN_MILLIS;
    }

    /**
     * Acts only while LANG_SELECTED is empty, then commits its choice, so the first choice sticks.
     * Locales with neither zh nor ja become en_US (fr_FR → en_US). zh_CN or a Hans script becomes
     * zh_CN, other zh locales become zh_TW (zh_HK → zh_TW), and a ja locale such as ja_JP is
     * stored as it is.
     */
    public void setDefaultLanguage() {
        String sLang = getPrefs().getString("LANG_SELECTED", "");
        if (sLang.equals("")) {
            sLang = Locale.getDefault().toString();
            if (DEBUG) {
                Log.d(TAG, "getDefault:" + sLang);
            }

            if (!sLang.contains("zh") && !sLang.contains("ja")) {
                sLang = "en_US";
            } else if (!sLang.contains("zh_CN") && !sLang.contains("Hans")) {
                if (!sLang.contains("ja")) {
                    sLang = "zh_TW";
                }
            } else {
                sLang = "zh_CN";
            }

            getEditor().putString("LANG_SELECTED", sLang).commit();
            if (DEBUG) {
                Log.d(TAG, "setDefaultLanguage:" + sLang);
            }

        }
    }

    /**
     * Two separate commits; the timestamp is refreshed even when enabled is false.
     */
    public void setAdvancedAccepted(boolean enabled) {
        getEditor().putBoolean("USER_ACCEPTED_ADVANCED_FEATURES", enabled).commit();
        getEditor().putLong("ADV_FEATURES_ENABLED_TIMESTAMP", (new Date()).getTime()).commit();
    }

    /**
     * Not accepted counts as timed out. With 24 hours the threshold is 24 × 3600000 = 86400000 ms.
     * Debug builds use 3600000 × 0.016 = 57600 ms whatever the argument is.
     */
    public boolean isAdvancedTimedOut(long advancedFeaturesEnabledHours) {
        if (this.isAdvancedAccepted()) {
            long dateDifference = (new Date()).getTime() - this.getAdvEnabledTimestamp();
            if (DEBUG) {
                Log.d(TAG, "dateDifference:" + dateDifference);
            }

            // Debug builds use a much shorter timeout than the configured hours
            return DEBUG ? (double) dateDifference > 3600000.0D * 0.016D : dateDifference > advancedFeaturesEnabledHours * 3600000L;
        } else {
            if (DEBUG) {
                Log.d(TAG, "wasAdvancedFeaturesEnabledLongerThanHours:AdvancedFeatures:" + this.isAdvancedAccepted());
            }

            return true;
        }
    }

    /**
     * Returns a new editor on each call, so a put must be committed through that same editor.
     */
    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    private long getAdvEnabledTimestamp() {
        return getPrefs().getLong("ADV_FEATURES_ENABLED_TIMESTAMP", (new Date()).getTime());
    }

    private long getLevelTimestamp(int screenType) {
        return getPrefs().getLong(LEVEL_TYPE_KEYS[screenType], (new Date()).getTime());
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
    }

    public String getTokenId() {
        return getPrefs().getString("TOKEN_ID", "");
    }

    public boolean isAdvancedAccepted() {
        return getPrefs().getBoolean("USER_ACCEPTED_ADVANCED_FEATURES", false);
    }

    public String getVersionNo() {
        return getPrefs().getString("VERSION_NO", "");
    }

    /**
     * A screenType outside 0 to 3 throws ArrayIndexOutOfBoundsException, here and in
     * getLevelTimestamp.
     */
    public void updateLevelTimestamp(int screenType) {
        getEditor().putLong(LEVEL_TYPE_KEYS[screenType], (new Date()).getTime()).commit();
    }

    public void setTokenId(String tokenId) {
        getEditor().putString("TOKEN_ID", tokenId).commit();
    }

    public void setVersionNo(String versionNo) {
        getEditor().putString("VERSION_NO", versionNo).commit();
    }
}
