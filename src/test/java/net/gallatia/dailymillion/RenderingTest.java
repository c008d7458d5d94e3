/*
 * Checks how the tabs turn downloaded feeds into views. It covers blank prize cells for results
 * not yet updated, history order taken from the sort setting, the colour and border marks on the
 * three analysis pages, and the chart image chosen for the language. Each test alters a feed
 * through AppHarness.serve or a preference, launches MainActivity and selects a tab. It then polls
 * with waitFor until the expected number of table rows appears, because the views fill only after
 * the download. The server starts once per class, and restoreData runs after every test so an
 * altered feed does not reach the next one.
 */
package net.gallatia.dailymillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The branches by which the tabs render what they download. */
@RunWith(RobolectricTestRunner.class)
public class RenderingTest {
    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @After
    public void restore() throws Exception {
        AppHarness.restoreData();
    }

    private static TableLayout table(View page, int id) {
        return page.findViewById(id);
    }

    @Test
    public void notYetUpdatedResultsShowBlankPrizes() throws Exception {
        // Flipping the updated flag from 1 to 0 in the served feed is the only change made to it.
        AppHarness.serve("current.xml", AppHarness.read("current.xml").replace("<updated>1</updated>", "<updated>0</updated>"));
        MainActivity activity = AppHarness.launch(true).get();
        View page = AppHarness.page(activity, 0);
        // Eight rows: a header and seven prizes, which is why the checks below can index rows 1
        // and 4.
        assertTrue(AppHarness.waitFor(() -> table(page, R.id.prize_table).getChildCount() == 8));
        assertEquals("1st Prize||", TabsTest.row(table(page, R.id.prize_table), 1));
        // Unlike the 1st prize, whose cells are empty, the 4th prize row shows "Not yet
        // available", so the two rows take different branches.
        assertEquals("4th Prize|Not yet available|", TabsTest.row(table(page, R.id.prize_table), 4));
    }

    @Test
    public void historyFollowsTheSortOrderSetting() throws Exception {
        // commit() writes synchronously, so the setting is stored before the activity launches and
        // reads it. The value false puts the newest draw, 2417, first instead of 2318.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("SORTED_BY_ASCENDING", false).commit();
        MainActivity activity = AppHarness.launch(true).get();
        AppHarness.selectTab(activity, 1);
        View page = AppHarness.page(activity, 1);
        assertTrue(AppHarness.waitFor(() -> table(page, R.id.history_list).getChildCount() == 100));
        // Cell 0 of row 0 holds the draw number and its date, separated by a newline.
        TextView newest = (TextView) ((TableRow) table(page, R.id.history_list).getChildAt(0)).getChildAt(0);
        assertEquals("2417\n2026-12-14", newest.getText().toString());
    }

    @Test
    public void hotColdMarksHighlightsAndTheBallsOfTheLatestDraw() throws Exception {
        MainActivity activity = AppHarness.launch(true).get();
        AppHarness.selectTab(activity, 2);
        View page = AppHarness.page(activity, 2, 0);
        // Twelve rows: 39 balls at seven to a row give six ball rows, each followed by a row of
        // counts.
        assertTrue(AppHarness.waitFor(() -> table(page, R.id.table).getChildCount() == 12));
        // Ball 3: unopen count 16 with highlight "Yes", open count 9 without.
        TableRow counts = (TableRow) ((TableLayout) ((TableRow) table(page, R.id.table).getChildAt(1)).getChildAt(2)).getChildAt(0);
        // counts is the first row of the nested table in cell 2 of row 1, the count row under
        // balls 1 to 7. Its cell 0 is the open count and cell 1 the unopen count.
        TextView open = (TextView) counts.getChildAt(0);
        TextView unopen = (TextView) counts.getChildAt(1);
        // The open count is drawn in red, and the highlighted unopen count in white on a blue
        // background.
        assertEquals(ContextCompat.getColor(activity, R.color.redTextColor), open.getCurrentTextColor());
        assertEquals(Color.WHITE, unopen.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.blueTextColor), ((ColorDrawable) unopen.getBackground()).getColor());
        // Ball 2 was drawn in the latest draw (unopen "0"); ball 1 was not.
        TableRow balls = (TableRow) table(page, R.id.table).getChildAt(0);
        // Only a ball from the latest draw gets a background; undrawn balls have none.
        assertTrue(balls.getChildAt(1).getBackground() != null);
        assertEquals(null, balls.getChildAt(0).getBackground());
    }

    @Test
    public void oddEvenMarksTheCurrentSetAndNeverDrawnSets() throws Exception {
        MainActivity activity = AppHarness.launch(true).get();
        AppHarness.selectTab(activity, 2);
        ((com.google.android.material.tabs.TabLayout) AppHarness.page(activity, 2).findViewById(R.id.analysis_tabs)).getTabAt(1).select();
        AppHarness.idle();
        View page = AppHarness.page(activity, 2, 1);
        // Thirty-five rows: seven sets of five rows each.
        assertTrue(AppHarness.waitFor(() -> table(page, R.id.table).getChildCount() == 35));
        // Set 6|0 was never drawn ("-1"); set 3|3 is the one of the latest draw ("0").
        assertEquals("Last occurrence|Never drawn", TabsTest.row(table(page, R.id.table), 4));
        int current = ContextCompat.getColor(activity, R.color.curBallColor);
        // Row 15 is the ball row of the fourth set (3 × 5), 3|3, and only it takes the current-set
        // colour; row 0, the first set's ball row, does not.
        assertEquals(current, ((ColorDrawable) table(page, R.id.table).getChildAt(15).getBackground()).getColor());
        assertTrue(current != ((ColorDrawable) table(page, R.id.table).getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void pairsOfTheLatestDrawHaveTheFilledBorder() throws Exception {
        MainActivity activity = AppHarness.launch(true).get();
        AppHarness.selectTab(activity, 2);
        ((com.google.android.material.tabs.TabLayout) AppHarness.page(activity, 2).findViewById(R.id.analysis_tabs)).getTabAt(2).select();
        AppHarness.idle();
        View page = AppHarness.page(activity, 2, 2);
        // Five rows: a header and four frequency rows, matching the "Most frequent pairs (4)"
        // title checked in TabsTest.
        assertTrue(AppHarness.waitFor(() -> table(page, R.id.table).getChildCount() == 5));
        // Frequency 5: pairs 1|16, 1|26, 2|33 ...; only 2|33 is in the latest draw.
        TableLayout pairs = (TableLayout) ((TableRow) table(page, R.id.table).getChildAt(2)).getChildAt(1);
        // Row 2 is the frequency 5 row, and its cell 1 is a nested table of pairs. In that table's
        // first row, index 0 is pair 1|16 and index 2 is pair 2|33.
        LinearLayout notDrawn = (LinearLayout) ((TableRow) pairs.getChildAt(0)).getChildAt(0);
        LinearLayout drawn = (LinearLayout) ((TableRow) pairs.getChildAt(0)).getChildAt(2);
        // Each pair cell holds two ball views.
        assertEquals(2, drawn.getChildCount());
        // Compared by constant state because each getDrawable() call returns a new Drawable
        // object, while drawables from the same resource share that state.
        assertSame(activity.getDrawable(R.drawable.round_border_filled).getConstantState(), drawn.getBackground().getConstantState());
        assertSame(activity.getDrawable(R.drawable.grey_border).getConstantState(), notDrawn.getBackground().getConstantState());
    }

    /**
     * NATIVE graphics mode gives the chart bitmap real pixel data for getPixel to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chartsFollowTheLanguageWithEnglishForOthers() throws Exception {
        Locale saved = Locale.getDefault();
        try {
            // The placeholder charts differ by colour: en red, ja green.
            assertEquals(0xFF2E7D32, chartColour(Locale.JAPAN));
            // France has no chart of its own, so the English one is expected.
            assertEquals(0xFFC62828, chartColour(Locale.FRANCE));
        } finally {
            Locale.setDefault(saved);
        }
    }

    private static int chartColour(Locale locale) throws Exception {
        // Set before launch so the activity picks its chart for this locale.
        Locale.setDefault(locale);
        MainActivity activity = AppHarness.launch(true).get();
        AppHarness.selectTab(activity, 3);
        // A one-element array lets the polling lambda hand back the view it found, since a lambda
        // cannot assign a local variable.
        ImageView[] image = new ImageView[1];
        assertTrue(AppHarness.waitFor(() -> {
            // The chart page may not exist yet, so null is tolerated and polling continues.
            View chart = AppHarness.page(activity, 3, 0);
            image[0] = chart == null ? null : chart.findViewById(R.id.chart_image);
            return image[0] != null && image[0].getDrawable() != null;
        }));
        Bitmap bitmap = ((BitmapDrawable) image[0].getDrawable()).getBitmap();
        // Only the centre pixel is sampled.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
