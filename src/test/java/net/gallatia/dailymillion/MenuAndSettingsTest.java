/*
 * Tests the RANDOM tab, the options menu, back handling and the settings screen. drawn reads the
 * seven balls back from their images, using the fragment's static lists of ball drawables, and
 * assertADraw checks that the numbers form a valid draw; clearBalls empties every image first so
 * that a later check proves a new draw set all seven balls. The settings test passes the settings
 * result back to MainActivity by hand and then launches it again, as the restart would.
 */
package net.gallatia.dailymillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.analysis.DisplayHelper;
import app.analysis.DrawFragment;

/** The RANDOM tab, the options menu, back, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {
    /**
     * The six main balls in order, then the special ball.
     */
    private static final int[] BALLS = {R.id.imDrawBall1, R.id.imDrawBall2, R.id.imDrawBall3, R.id.imDrawBall4,
            R.id.imDrawBall5, R.id.imDrawBall6, R.id.imDrawBall7};

    /** The numbers on the seven balls, read back from the ball images the fragment draws them with. */
    private static List<Integer> drawn(View page) {
        List<Drawable> main = ReflectionHelpers.getStaticField(DrawFragment.class, "imageA");
        List<Drawable> special = ReflectionHelpers.getStaticField(DrawFragment.class, "imageS");
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Drawable image = ((ImageView) page.findViewById(BALLS[i])).getDrawable();
            // A ball's number is its image's index in the list plus one; a cleared ball has a null
            // drawable, indexOf gives -1 and the number becomes 0, which assertADraw rejects.
            numbers.add((i < 6 ? main : special).indexOf(image) + 1);
        }
        return numbers;
    }

    private static void assertADraw(List<Integer> numbers) {
        for (int i = 0; i < 6; i++) {
            assertTrue(numbers.toString(), numbers.get(i) >= 1 && numbers.get(i) <= 39);
            assertTrue(numbers.toString(), i == 0 || numbers.get(i) > numbers.get(i - 1));
        }
        // For example [3, 8, 15, 22, 30, 39, 8] fails because the special ball repeats a main
        // number.
        assertTrue(numbers.toString(), numbers.get(6) >= 1 && numbers.get(6) <= 39 && !numbers.subList(0, 6).contains(numbers.get(6)));
    }

    private static void clearBalls(View page) {
        for (int id : BALLS) {
            ((ImageView) page.findViewById(id)).setImageDrawable(null);
        }
    }

    @Test
    public void randomTabDrawsSpinsAndDrawsAgain() {
        MainActivity activity = AppHarness.launch(false).get();
        AppHarness.selectTab(activity, 4);
        View page = AppHarness.page(activity, 4);
        assertADraw(drawn(page));

        CompoundButton spin = page.findViewById(R.id.switch_view);
        // Turning the switch on starts an animation behind every ball.
        spin.setChecked(true);
        for (int id : BALLS) {
            assertTrue(((AnimationDrawable) page.findViewById(id).getBackground()).isRunning());
        }
        clearBalls(page);
        // Turning it off removes the animation and draws again.
        spin.setChecked(false);
        assertNull(page.findViewById(R.id.imDrawBall1).getBackground());
        assertADraw(drawn(page));

        clearBalls(page);
        // mListener is the private listener field of SwipeRefreshLayout; calling it directly does
        // what a pull to refresh does, without the gesture.
        SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(page.findViewById(R.id.swipe_refresh), "mListener");
        swipe.onRefresh();
        assertADraw(drawn(page));

        clearBalls(page);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertADraw(drawn(page));
    }

    @Test
    public void menuOpensSettingsRatingAndPrivacy() {
        MainActivity activity = AppHarness.launch(false).get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.action_rating);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=net.gallatia.dailymillion", market.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://apps.developer.example/android/privacy/privacypolicy.php?app=Daily Million", privacy.getDataString());

        // Without the Play Store nothing handles the market link.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rating);
        AppHarness.idle();
        assertEquals(activity.getString(R.string.msg_playStoreNotInstalled), TabsTest.snackbar(activity));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity activity = AppHarness.launch(false).get();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.msg_backtwice), ShadowToast.getTextOfLatestToast());
        // After two seconds the first press no longer counts, so the next press only shows the
        // prompt again and the third one, inside the window, finishes.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChangedSettingClosesSettingsAndRestartsTheAppWithIt() {
        MainActivity main = AppHarness.launch(false).get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();

        // setup takes the activity through create, start, resume and visible.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertNotNull(screen.findPreference("SORTED_BY_ASCENDING"));
        ((ListPreference) screen.findPreference("FONT_STYLE")).setValue("Large");
        // The first changed setting finishes the settings screen with RESULT_OK.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The settings screen closed with the first change; the ball size is set the same way.
        ((ListPreference) screen.findPreference("BALL_SIZE")).setValue("large");

        // Passing the settings result back makes MainActivity finish and start itself again.
        shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        MainActivity restarted = AppHarness.launch(false).get();
        assertEquals("large", DisplayHelper.getInstance().getSizeSetting());
        TypedArray size = restarted.getTheme().obtainStyledAttributes(new int[]{R.attr.labelMediumTextSize});
        // labelMediumTextSize should resolve to 20 sp, that is 20 times scaledDensity in pixels,
        // or 20 px at a scaledDensity of 1.
        assertEquals(20f * restarted.getResources().getDisplayMetrics().scaledDensity, size.getDimension(0, 0), 0.01f);
        size.recycle();
    }

    @Test
    public void homeLeavesSettingsCancelled() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The home button leaves settings with RESULT_CANCELED, so MainActivity has no reason to
        // restart.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }
}
