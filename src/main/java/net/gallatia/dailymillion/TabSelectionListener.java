/*
 * Reacts to tab changes by offering an interstitial through InterstitialManager and then telling
 * DisplayHelper which lottery type the selected tab stands for. Reselecting or leaving a tab does
 * nothing.
 */
package net.gallatia.dailymillion;

import android.app.Activity;
import android.util.Log;

import com.google.android.material.tabs.TabLayout;

import app.analysis.AppSettings;
import app.analysis.DisplayHelper;

public class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    private final Activity activity;
    private final String TAG = TabSelectionListener.class.getName();
    private final boolean debug = AppSettings.debugEnabled;
    private final InterstitialManager interstitial;

    TabSelectionListener(Activity activity, InterstitialManager interstitial) {
        this.activity = activity;
        this.interstitial = interstitial;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        //do nothing
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //show mobile ad
        if(interstitial.isAdLoaded()) {
            // showAd runs only when isAdLoaded returns true, so while no ad is ready the call
            // count in InterstitialManager does not advance; in that case isAdLoaded itself starts
            // a new load.
            interstitial.showAd(activity);
        }

        DisplayHelper dh = DisplayHelper.getInstance();
        // The tab's tag must be a String or null, otherwise this cast throws ClassCastException.
        dh.setLotteryType((String)tab.getTag());
        if(debug) { Log.d(TAG, "onTabSelected:" + tab.getTag()); }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        //do nothing
    }


}
