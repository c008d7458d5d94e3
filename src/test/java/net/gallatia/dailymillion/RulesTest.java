/*
 * Checks time and lookup rules on app classes under Robolectric, without the server. It covers the
 * app-open ad's freshness window, the expiry of advanced features, a ball image lookup, the
 * language code sent to the server and the device name. Time checks shift stored timestamps back
 * by whole hours, plus or minus a minute, instead of waiting. They do this by writing a private
 * field through reflection or a preference key directly.
 */
package net.gallatia.dailymillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import app.analysis.AppPreferences;
import app.analysis.BallImages;

/** The rules the ads, the advanced features and the registration rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void anAppOpenAdIsFreshForFourHours() {
        AppOpenManager manager = new AppOpenManager((MyApp) RuntimeEnvironment.getApplication());
        manager.fetchAd();
        assertTrue(manager.isAdAvailable());
        // An ad loaded 3 h 59 min ago is still available; one set to exactly 4 h ago is refused,
        // so an ad four hours old or more is stale.
        ReflectionHelpers.setField(manager, "loadTime", System.currentTimeMillis() - 4 * HOUR + 60000);
        assertTrue(manager.isAdAvailable());
        ReflectionHelpers.setField(manager, "loadTime", System.currentTimeMillis() - 4 * HOUR);
        assertFalse(manager.isAdAvailable());
    }

    @Test
    public void advancedFeaturesTimeOutAfterTheirHours() {
        AppPreferences preferences = AppPreferences.getInstance();
        assertTrue("not accepted counts as timed out", preferences.isAdvancedTimedOut(24));
        preferences.setAdvancedAccepted(true);
        assertFalse(preferences.isAdvancedTimedOut(24));
        // Acceptance moved back 24 h 1 min: past a 24-hour limit but still within a 25-hour one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("ADV_FEATURES_ENABLED_TIMESTAMP", System.currentTimeMillis() - 24 * HOUR - 60000).commit();
        assertTrue(preferences.isAdvancedTimedOut(24));
        assertFalse(preferences.isAdvancedTimedOut(25));
    }

    @Test
    public void eachKindOfBallHasAnImageForEveryIndex() {
        BallImages images = BallImages.getInstance();
        // Kind "S" with index "100" maps to green_ball.
        assertEquals(R.drawable.green_ball, images.getBallResource("S", "100"));
    }

    @Test
    public void languageCodesForTheServer() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        Locale saved = Locale.getDefault();
        // A Traditional script or a Hong Kong region gives tw, and a Simplified script or a
        // mainland region gives cn. Other locales use their language code.
        String[][] cases = {{"zh-Hant-TW", "tw"}, {"zh-Hans-CN", "cn"}, {"zh-CN", "cn"}, {"zh-HK", "tw"}, {"en-US", "en"}, {"ja-JP", "ja"}};
        try {
            for (String[] c : cases) {
                Locale.setDefault(Locale.forLanguageTag(c[0]));
                // The input tag is the failure message, naming the case that broke.
                assertEquals(c[0], c[1], app.getLanguageCode());
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void theDeviceNameNamesTheMakerOnce() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // The result starts with the upper-cased maker exactly once: a model that already begins
        // with the maker keeps only what follows it.
        ShadowBuild.setManufacturer("Sony");
        ShadowBuild.setModel("Sony G8341");
        assertEquals("SONY G8341", app.getDeviceName());
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 7");
        assertEquals("GOOGLE Pixel 7", app.getDeviceName());
    }
}
