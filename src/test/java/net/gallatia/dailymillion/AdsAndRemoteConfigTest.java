/*
 * Checks the values remote config delivers to the app, the interstitial frequency limit, the
 * app-open ad and the rewarded ad that unlocks the 200-draw history. Each test launches
 * MainActivity through AppHarness against the data server started once for the class, sets remote
 * values through FirebaseRemoteConfig.setServerValues, and reads the effect back from the app's
 * SharedPreferences, from fields of the InterstitialManager singleton read by reflection, and from
 * the ad classes' timesShown counters. Server values are cleared after every test so they cannot
 * reach the next launch.
 */
package net.gallatia.dailymillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import app.analysis.AppPreferences;
import app.analysis.AppSettings;

/** Remote config, the interstitial and the rewarded ad that unlocks the larger history. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndRemoteConfigTest {
    /**
     * The value for the dailymillion_ads key: interstitial_ads "4", adv_bonus "150",
     * adv_timeout_hr "12" and open_id "o" should show up in preferences as interstitial_ads,
     * advBonus, the long advTimeoutHr and open_id.
     */
    private static final String ADS = "{\"interstitialAds\":{\"initCount\":\"2\",\"interstitial_ads\":\"4\"},"
            + "\"advanced_features\":{\"adv_timeout_hr\":\"12\",\"adv_bonus\":\"150\",\"adv_history\":true},"
            + "\"nativeAds\":{\"latest\":false,\"draw\":false},\"openAds\":{\"OpenAdsEnable\":false},"
            + "\"admob_banner_id\":{\"latest_id\":\"l\",\"history_id\":\"h\",\"analysis_id\":\"a\",\"charts_id\":\"c\",\"random_id\":\"r\","
            + "\"native_latest_id\":\"nl\",\"native_random_id\":\"nr\",\"interstitial_id\":\"i\",\"rewarded_id\":\"rw\",\"open_id\":\"o\"}}";
    /**
     * The value for the dailymillion_strings key: text templates with format placeholders that the
     * app fills in, such as the disclaimer's %s.
     */
    private static final String TEXTS = "{\"history_rewarded_prompt\":\"%1$s draws, %2$s hours\","
            + "\"mainscreen_disclaimer\":\"Claim within %s!\",\"randomscreen_disclaimer\":\"Random\"}";

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @After
    public void noServerValues() {
        FirebaseRemoteConfig.setServerValues(null);
    }

    private static SharedPreferences prefs() {
        // The same preferences the app reads and writes, reached through MyApp.
        return ((MyApp) RuntimeEnvironment.getApplication()).getPreferences();
    }

    private static int interstitialLimit() {
        // Reads the private maxRequest field of the singleton getInstance(null, 0, 0) returns,
        // which holds the number of counted tab changes that brings an interstitial.
        return ReflectionHelpers.getField(InterstitialManager.getInstance(null, 0, 0), "maxRequest");
    }

    @Test
    public void newRemoteValuesAreStoredAndUsed() throws Exception {
        FirebaseRemoteConfig.setServerValues(Map.of("dailymillion_ads", ADS, "dailymillion_strings", TEXTS));
        ActivityController<MainActivity> controller = AppHarness.launch(true);
        View latest = AppHarness.page(controller.get(), 0);

        assertEquals("4", prefs().getString("interstitial_ads", null));
        assertEquals("150", prefs().getString("advBonus", null));
        assertEquals(12L, prefs().getLong("advTimeoutHr", 0));
        assertEquals("o", prefs().getString("open_id", null));
        assertEquals(4, interstitialLimit());
        // curRequest matches the initCount of "2" sent in ADS.
        assertEquals(2, (int) ReflectionHelpers.getField(InterstitialManager.getInstance(null, 0, 0), "curRequest"));

        // The disclaimer is drawn again, once, with the new template.
        controller.pause().resume();
        // Pausing and resuming redraws the disclaimer from the new template, here filled with "180
        // days".
        assertEquals("Claim within 180 days!", ((TextView) latest.findViewById(R.id.disclaimer)).getText().toString());
        // The flag that asked for the redraw is cleared again, so later resumes do not redraw it.
        assertFalse(AppSettings.remoteConfigUpdated);
    }

    @Test
    public void badRemoteValuesLeaveTheStoredOnes() {
        prefs().edit().putString("interstitial_ads", "5").commit();
        // Renaming open_id to openid makes the ads JSON miss a field, and the strings value is not
        // valid JSON.
        FirebaseRemoteConfig.setServerValues(Map.of("dailymillion_ads", ADS.replace("\"open_id\":\"o\"", "\"openid\":\"o\""),
                "dailymillion_strings", "{history_rewarded_prompt"));
        AppHarness.launch(true);
        assertEquals("5", prefs().getString("interstitial_ads", null));
        // Remote config itself answers "10" for interstitial_ads, but the app keeps the stored "5"
        // because the ads value was rejected.
        assertEquals("10", FirebaseRemoteConfig.getInstance().getString("interstitial_ads"));
        // No advBonus was written, so the whole ads object was refused and not just its faulty
        // field.
        assertFalse(prefs().contains("advBonus"));
        assertFalse(prefs().contains(RuntimeEnvironment.getApplication().getString(R.string.disclaimerPref)));
        // The limit the app runs with comes from the stored "5".
        assertEquals(5, interstitialLimit());
    }

    @Test
    public void theInterstitialShowsEachTimeTheCountReachesTheLimit() {
        // With a limit of 3 and a start count of 1, the third tab change brings the first
        // interstitial and every third change after it brings another.
        prefs().edit().putString("interstitial_ads", "3").putString("initCount", "1").commit();
        MainActivity activity = AppHarness.launch(false).get();
        int shown = InterstitialAd.timesShown();
        AppHarness.selectTab(activity, 1);
        AppHarness.selectTab(activity, 2);
        assertEquals(shown, InterstitialAd.timesShown());
        AppHarness.selectTab(activity, 3);
        assertEquals(shown + 1, InterstitialAd.timesShown());
        AppHarness.selectTab(activity, 4);
        AppHarness.selectTab(activity, 0);
        assertEquals(shown + 1, InterstitialAd.timesShown());
        AppHarness.selectTab(activity, 1);
        assertEquals(shown + 2, InterstitialAd.timesShown());

        // With a limit of 1 every tab shows an ad, each time a newly loaded one.
        prefs().edit().putString("interstitial_ads", "1").commit();
        // A fresh launch reads the new limit of 1.
        activity = AppHarness.launch(false).get();
        shown = InterstitialAd.timesShown();
        AppHarness.selectTab(activity, 1);
        AppHarness.selectTab(activity, 2);
        assertEquals(shown + 2, InterstitialAd.timesShown());
    }

    @Test
    public void theAppOpenAdShowsWhenTheAppComesToTheForeground() {
        ActivityController<MainActivity> controller = AppHarness.launch(false);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The process lifecycle is moved to started first, so the manager created below joins a
        // process that is already in the foreground.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // The process starts again with app-open ads on: MyApp makes the AppOpenManager, which
        // fetches an ad as it joins the started process.
        prefs().edit().putBoolean("openAds", true).commit();
        RuntimeEnvironment.getApplication().onCreate();
        controller.pause().resume();
        int shown = AppOpenAd.timesShown();

        // Going to the background and back shows one app-open ad.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertEquals(shown + 1, AppOpenAd.timesShown());
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertEquals("not again while it shows", shown + 1, AppOpenAd.timesShown());
        // Running the main looper lets the ad that is showing finish, so the next return to the
        // foreground may show one again.
        AppHarness.idle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertEquals(shown + 2, AppOpenAd.timesShown());
    }

    @Test
    public void theRewardUnlocksTheLargerHistoryUntilItTimesOut() throws Exception {
        // advHistory makes the advanced menu item, item 0, visible.
        prefs().edit().putBoolean("advHistory", true).commit();
        MainActivity activity = AppHarness.launch(true).get();
        assertTrue(AppSettings.menu.getItem(0).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_advanced);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // With no server values the dialog uses the app's own prompt, filled in with 200 draws and
        // 24 hours.
        assertEquals("Watch a short video to see the last 200 draws for the next 24 hours.",
                ((TextView) shadowOf(dialog).getView().findViewById(R.id.tvRewardedDesc)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click shows the ad; the user watches it (the reward) before it is dismissed.
        for (int task = 0; task < 100 && !RewardedAd.grantReward(1, "draws"); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Idling lets the ad close after the reward so the app records that advanced features are
        // accepted and hides the menu item.
        AppHarness.idle();
        assertTrue(AppPreferences.getInstance().isAdvancedAccepted());
        assertFalse(AppSettings.menu.getItem(0).isVisible());

        AppHarness.selectTab(activity, 1);
        View history = AppHarness.page(activity, 1);
        // The history table fills from a download on another thread, so the test waits until it
        // has 200 rows.
        assertTrue(AppHarness.waitFor(() -> ((TableLayout) history.findViewById(R.id.history_list)).getChildCount() == 200));
        assertEquals("Last 200 draws", ((TextView) history.findViewById(R.id.title)).getText().toString());

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("ADV_FEATURES_ENABLED_TIMESTAMP", System.currentTimeMillis() - 25 * 3600000L).commit();
        AppHarness.selectTab(activity, 2);
        // Leaving the history tab and coming back reloads it, and the expired unlock drops it back
        // to 100 rows and shows the menu item again.
        AppHarness.selectTab(activity, 1);
        assertTrue(AppHarness.waitFor(() -> ((TableLayout) history.findViewById(R.id.history_list)).getChildCount() == 100));
        assertFalse(AppPreferences.getInstance().isAdvancedAccepted());
        assertTrue(AppSettings.menu.getItem(0).isVisible());
    }
}
