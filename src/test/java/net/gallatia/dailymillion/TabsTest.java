/*
 * End-to-end checks that each of the four tabs loads its feed from the shared test server and
 * shows it, including the offline, empty-feed, failed-download and refresh paths. Tests launch
 * MainActivity through AppHarness and select an outer tab and inner page. They then poll with
 * waitFor on a table's row count or a text before asserting, because the views fill only after a
 * download. The static helpers flatten views into strings and are shared with RenderingTest.
 * restoreData after each test undoes any feed replaced through AppHarness.serve.
 */
package net.gallatia.dailymillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.analysis.AppSettings;

/** Each tab downloads its feed from the stand-in server and shows it. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @After
    public void restore() throws Exception {
        AppHarness.restoreData();
    }

    static TableLayout table(View page, int id) {
        return page.findViewById(id);
    }

    /** The texts of a row's cells, joined with "|". */
    static String row(TableLayout table, int index) {
        StringBuilder texts = new StringBuilder();
        TableRow row = (TableRow) table.getChildAt(index);
        for (int i = 0; i < row.getChildCount(); i++) {
            // Non-text cells such as ball images are skipped. The separator depends on the cell
            // index, not on how many texts came before, so a row whose cell 0 is not text starts
            // with "|".
            if (row.getChildAt(i) instanceof TextView) {
                texts.append(i == 0 ? "" : "|").append(((TextView) row.getChildAt(i)).getText());
            }
        }
        return texts.toString();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The text of the message the app shows at the bottom of the screen, if any. */
    static String snackbar(MainActivity activity) {
        // Null when no snackbar is showing, so callers can poll by comparing the expected string
        // with equals.
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static void selectInner(View page, int tabsId, int position) {
        ((TabLayout) page.findViewById(tabsId)).getTabAt(position).select();
        // Runs posted work so the selected inner page exists before the caller looks it up.
        AppHarness.idle();
    }

    @Test
    public void latestShowsTheDrawAndPrizes() throws Exception {
        MainActivity activity = AppHarness.launch(true).get();
        View page = AppHarness.page(activity, 0);
        // A header row plus seven prize rows.
        assertTrue(AppHarness.waitFor(() -> table(page, R.id.prize_table).getChildCount() == 8));
        assertEquals("2417", text(page, R.id.draw_number));
        assertEquals("Prize|Winning shares|Amount per share", row(table(page, R.id.prize_table), 0));
        // Amounts are shown with thousands separators.
        assertEquals("1st Prize|0|8,000,000", row(table(page, R.id.prize_table), 1));
        assertEquals("7th Prize|18,320|20", row(table(page, R.id.prize_table), 7));
        // The first row of the ball table holds seven ball views.
        assertEquals(7, ((TableRow) table(page, R.id.ball_table).getChildAt(0)).getChildCount());
        assertTrue(text(page, R.id.disclaimer).endsWith("claimed within 180 days."));
    }

    @Test
    public void historyShowsOneRowPerDraw() throws Exception {
        MainActivity activity = AppHarness.launch(true).get();
        AppHarness.selectTab(activity, 1);
        View page = AppHarness.page(activity, 1);
        // One row per draw in the 100-draw feed; without the descending setting the oldest draw,
        // 2318, comes first.
        assertTrue(AppHarness.waitFor(() -> table(page, R.id.history_list).getChildCount() == 100));
        assertEquals("Last 100 draws", text(page, R.id.title));
        TableRow first = (TableRow) table(page, R.id.history_list).getChildAt(0);
        assertEquals("2318\n2026-09-06", ((TextView) first.getChildAt(0)).getText().toString());
        // Cell 1 is a nested table whose first row holds the draw's seven balls.
        assertEquals(7, ((TableRow) ((TableLayout) first.getChildAt(1)).getChildAt(0)).getChildCount());
    }

    @Test
    public void analysisShowsHotColdOddEvenAndPairs() throws Exception {
        MainActivity activity = AppHarness.launch(true).get();
        AppHarness.selectTab(activity, 2);
        View analysis = AppHarness.page(activity, 2);
        View hotCold = AppHarness.page(activity, 2, 0);
        // 39 balls, seven to a pair of rows: a row of balls, then a row of open|unopen counts.
        assertTrue(AppHarness.waitFor(() -> table(hotCold, R.id.table).getChildCount() == 12));
        assertEquals(7, ((TableRow) table(hotCold, R.id.table).getChildAt(0)).getChildCount());
        assertEquals("Average times drawn in the last 100 draws: 15", text(hotCold, R.id.avg_open_text));
        assertEquals("Average draws since last drawn (last 100 draws): 4", text(hotCold, R.id.avg_unopen_text));

        selectInner(analysis, R.id.analysis_tabs, 1);
        // Looked up after selectInner has idled; the null check in waitFor still guards against a
        // page that is not there.
        View oddEven = AppHarness.page(activity, 2, 1);
        // Seven sets, each a row of balls and four label rows.
        assertTrue(AppHarness.waitFor(() -> oddEven != null && table(oddEven, R.id.table).getChildCount() == 35));
        // Row 15, the ball row of the fourth set, holds six balls; rows 16 and 18 are two of that
        // set's label rows.
        assertEquals(6, ((TableRow) table(oddEven, R.id.table).getChildAt(15)).getChildCount());
        assertEquals("Proportion|33.86%", row(table(oddEven, R.id.table), 16));
        assertEquals("Actual frequency|36", row(table(oddEven, R.id.table), 18));

        selectInner(analysis, R.id.analysis_tabs, 2);
        View pairs = AppHarness.page(activity, 2, 2);
        assertTrue(AppHarness.waitFor(() -> pairs != null && table(pairs, R.id.table).getChildCount() == 5));
        assertEquals("Most frequent pairs (4)", text(pairs, R.id.title));
        assertEquals("Frequency|Pair", row(table(pairs, R.id.table), 0));
        // The first frequency row has only the number 6 as text, since its pairs sit in a nested
        // table that row() skips.
        assertEquals("6", row(table(pairs, R.id.table), 1));
    }

    @Test
    public void chartShowsTheImage() throws Exception {
        MainActivity activity = AppHarness.launch(true).get();
        AppHarness.selectTab(activity, 3);
        assertTrue(AppHarness.waitFor(() -> {
            View chart = AppHarness.page(activity, 3, 0);
            return chart != null && ((ImageView) chart.findViewById(R.id.chart_image)).getDrawable() != null;
        }));
    }

    @Test
    public void offlineTheMenuRefreshOfEachTabShowsItsDialog() {
        MainActivity activity = AppHarness.launch(false).get();
        // All four outer tabs, 0 to 3.
        for (int position = 0; position < 4; position++) {
            AppHarness.selectTab(activity, position);
            // Cleared so getLatestAlertDialog can only return a dialog raised by this tab's
            // refresh.
            ShadowDialog.reset();
            shadowOf(activity).clickMenuItem(R.id.action_refresh);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull("tab " + position, dialog);
            assertEquals(activity.getString(R.string.err_no_internet), shadowOf(dialog).getMessage().toString());
        }
    }

    @Test
    public void anEmptyFeedShowsTheNoDataMessage() throws Exception {
        // A root element with no draws: the prize table stays empty and the no-data snackbar
        // appears.
        AppHarness.serve("current.xml", "<latest></latest>");
        MainActivity activity = AppHarness.launch(true).get();
        assertTrue(AppHarness.waitFor(() -> activity.getString(R.string.msg_no_data_found).equals(snackbar(activity))));
        assertEquals(0, table(AppHarness.page(activity, 0), R.id.prize_table).getChildCount());
    }

    @Test
    public void aFailedDownloadShowsTheNoDataMessage() throws Exception {
        // Serving null for the history feed makes its download fail.
        AppHarness.serve("history100.xml", null);
        MainActivity activity = AppHarness.launch(true).get();
        AppHarness.selectTab(activity, 1);
        assertTrue(AppHarness.waitFor(() -> activity.getString(R.string.msg_no_data_found).equals(snackbar(activity))));
    }

    @Test
    public void swipeAndMenuRefreshReloadTheTab() throws Exception {
        MainActivity activity = AppHarness.launch(true).get();
        View latest = AppHarness.page(activity, 0);
        assertTrue(AppHarness.waitFor(() -> "2417".equals(text(latest, R.id.draw_number))));
        // Only the draw number changes, so the new text shows that the tab reloaded.
        AppHarness.serve("current.xml", AppHarness.read("current.xml").replace("2417", "2418"));
        // The refresh listener is read by reflection and called directly instead of simulating a
        // pull gesture.
        SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(latest.findViewById(R.id.swipe_refresh), "mListener");
        swipe.onRefresh();
        assertTrue(AppHarness.waitFor(() -> "2418".equals(text(latest, R.id.draw_number))));

        AppHarness.selectTab(activity, 1);
        View history = AppHarness.page(activity, 1);
        assertTrue(AppHarness.waitFor(() -> table(history, R.id.history_list).getChildCount() == 100));
        String draws = AppHarness.read("history100.xml");
        // Cuts the feed just before the draw with id 3 and closes the root, leaving two draws and
        // so two rows after the refresh.
        AppHarness.serve("history100.xml", draws.substring(0, draws.indexOf("<Draw id=\"3\"")) + "</history>");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertTrue(AppHarness.waitFor(() -> table(history, R.id.history_list).getChildCount() == 2));
    }
}
