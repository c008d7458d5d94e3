/*
 * Launches MainActivity offline and checks the five tabs, each with its tag, its title string and
 * an icon, and the options menu that the activity keeps in AppSettings.menu.
 */
package net.gallatia.dailymillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.Menu;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analysis.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithFiveTabsAndItsMenu() {
        MainActivity activity = AppHarness.launch(false).get();
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        String[] tags = {"LATEST", "HISTORY", "ANALYSIS", "CHART", "RANDOM"};
        // The RANDOM tab takes its title from tab_draw.
        int[] titles = {R.string.tab_latest, R.string.tab_history, R.string.tab_analysis, R.string.tab_chart, R.string.tab_draw};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(tags[i], tabs.getTabAt(i).getTag());
            assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }

        Menu menu = AppSettings.menu;
        assertEquals(R.id.action_advanced, menu.getItem(0).getItemId());
        // The advanced item stays hidden because nothing has enabled the larger history.
        assertFalse(menu.getItem(0).isVisible());
        assertNotNull(menu.findItem(R.id.action_settings));
        assertNotNull(menu.findItem(R.id.action_refresh));
        assertNotNull(menu.findItem(R.id.action_rating));
        assertNotNull(menu.findItem(R.id.action_privacy));
    }
}
