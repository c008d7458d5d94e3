/*
 * Holds app-wide constants and mutable static state that other classes read and write: the tab,
 * mode and draw-count labels, the pager and menu, connectivity and debug flags, and lottery
 * identifiers.
 */
package app.analysis;

import android.view.Menu;

import androidx.viewpager2.widget.ViewPager2;

public abstract class AppSettings {
    public static final String tabNames[] = {"LATEST", "HISTORY", "ANALYSIS", "CHART", "RANDOM"};
    public static final String gameModes[] = {"HotCold", "OddEven", "Combinations"};
    public static final String drawCounts[] = {"10", "20", "40", "100"};

    public static Menu menu = null;
    public static ViewPager2 viewPager = null;
    public static boolean connected, debugEnabled, remoteConfigUpdated, menuVisible = false;
    public static String lotteryName, lotteryCode, lotteryType;
}
