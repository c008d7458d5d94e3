/*
 * Feeds synthetic touch sequences into MainActivity's views and checks how ZoomImageView and the
 * nested ViewPager2 pagers share gestures. event() builds a MotionEvent with one pointer per x,y
 * pair. drag() sends a down and two moves but no up, so a test can check whether the outer pager
 * accepts input mid-gesture before ending it. A zoomed chart keeps horizontal drags for panning
 * and blocks its pager. An inner pager lets the outer one take a swipe only when it would move
 * past its first or last page.
 */
package net.gallatia.dailymillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analysis.AppSettings;
import app.zoom.ZoomImageView;

/** Pinch zoom on the chart, and which pager a swipe moves inside ANALYSIS and CHART. */
@RunWith(RobolectricTestRunner.class)
public class SwipeAndZoomTest {
    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    private static MotionEvent event(int action, float... xy) {
        // Coordinates come in x,y pairs, so an odd trailing value is ignored.
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Each pointer id equals its index, so pointer 1 keeps the same id across the down,
            // move and up events.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time equals event time. The remaining arguments set meta and button state to 0, x
        // and y precision to 1, and device id, edge flags, source and flags to 0.
        return MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void drag(View view, float fromX, float toX) {
        // y rises only 100, 102, 104, so the drag is almost purely horizontal.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromX, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 102));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX, 104));
    }

    @Test
    public void aZoomedChartPansInsteadOfPaging() throws Exception {
        MainActivity activity = AppHarness.launch(true).get();
        AppHarness.selectTab(activity, 3);
        assertTrue(AppHarness.waitFor(() -> AppHarness.page(activity, 3, 0) != null
                && ((ZoomImageView) AppHarness.page(activity, 3, 0).findViewById(R.id.chart_image)).getDrawable() != null));
        ZoomImageView chart = AppHarness.page(activity, 3, 0).findViewById(R.id.chart_image);
        ViewPager2 charts = AppHarness.page(activity, 3).findViewById(R.id.chart_pager);

        // Two fingers move apart: a pinch that zooms in.
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // The pointer index shifted into the action marks pointer 1 as the finger going down.
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 150));
        for (int step = 1; step <= 8; step++) {
            // Each step moves both fingers 10 px further apart on both axes. After 8 steps they
            // are at 20,20 and 230,230, so their spread grows from about 71 px to about 297 px.
            chart.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100 - 10 * step, 100 - 10 * step, 150 + 10 * step, 150 + 10 * step));
        }
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 20, 230, 230));
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 20, 20));
        assertTrue(chart.getCurrentZoom() > 1f);

        // Copied so the comparison uses the matrix as it was before the drag, not an object the
        // pan may update.
        Matrix before = new Matrix(chart.getImageMatrix());
        drag(chart, 150, 100);
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 104));
        assertNotEquals(before, chart.getImageMatrix());
        // Checked after the finger lifts: while zoomed, the chart keeps its pager's input
        // disabled.
        assertFalse(charts.isUserInputEnabled());

        // Back at zoom 1 the same drag is no longer kept by the chart, so the pager is enabled
        // again.
        chart.setZoom(1f);
        drag(chart, 150, 100);
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 104));
        assertTrue(charts.isUserInputEnabled());
    }

    /** Swipes left then right on an inner pager; whether the outer pager may take each. */
    private static boolean[] outerPagerTakes(ViewPager2 inner) {
        // Child 0 of a ViewPager2 is its internal RecyclerView, which is what receives the drags.
        ViewGroup pages = (ViewGroup) inner.getChildAt(0);
        // 200 to 120 is a leftward drag, toward the next page; the outer pager's state is read
        // before the up.
        drag(pages, 200, 120);
        boolean left = AppSettings.viewPager.isUserInputEnabled();
        pages.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 120, 104));
        // The reverse drag, toward the previous page.
        drag(pages, 120, 200);
        boolean right = AppSettings.viewPager.isUserInputEnabled();
        pages.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, 104));
        return new boolean[]{left, right};
    }

    @Test
    public void innerPagersKeepSwipesExceptPastTheirEnds() {
        MainActivity activity = AppHarness.launch(false).get();
        // Each entry holds the outer tab position, the inner tab layout id, the inner pager id and
        // the index of the inner pager's last page.
        int[][] tabs = {{2, R.id.analysis_tabs, R.id.analysis_pager, 2}, {3, R.id.chart_tabs, R.id.chart_pager, 3}};
        for (int[] tab : tabs) {
            AppHarness.selectTab(activity, tab[0]);
            View page = AppHarness.page(activity, tab[0]);
            ViewPager2 inner = page.findViewById(tab[2]);
            // On the first inner page only a swipe to the right leaves; on the last, one to the left.
            assertEquals("[false, true]", Arrays.toString(outerPagerTakes(inner)));
            ((TabLayout) page.findViewById(tab[1])).getTabAt(tab[3]).select();
            AppHarness.idle();
            // On the last inner page the result flips: only a leftward swipe is passed to the
            // outer pager.
            assertEquals("[true, false]", Arrays.toString(outerPagerTakes(inner)));
        }
    }
}
