package net.gallatia.dailymillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsFiveTabsAndMenu() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(5, tabs.getTabCount());
        String[] tags = {"LATEST", "HISTORY", "ANALYSIS", "CHART", "RANDOM"};
        for (int i = 0; i < 5; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            assertEquals(tags[i], tab.getTag());
            System.out.println(tab.getText() + " icon=" + tab.getIcon());
            assertNotNull(tab.getIcon());
        }
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(R.id.action_advanced, menu.getItem(0).getItemId());
    }
}
