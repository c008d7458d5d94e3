package net.gallatia.dailymillion;

import android.app.Activity;
import android.util.Log;

import com.google.android.material.tabs.TabLayout;

import app.analysis.AppSettings;
import app.analysis.DisplayHelper;

public class TabSelectionListener implements TabLayout.c_2 {
    private final Activity activity;
    private final String TAG = TabSelectionListener.class.getName();
    private final boolean debug = AppSettings.debug;
    private final InterstitialManager interstitial;

    TabSelectionListener(Activity activity, InterstitialManager interstitial) {
        this.activity = activity;
        this.interstitial = interstitial;
    }

    @Override
    public void b(TabLayout.e_2 tab) {
        //do nothing
    }

    @Override
    public void c(TabLayout.e_2 tab) {
        //show mobile ad
        if(interstitial.isAdLoaded()) {
            interstitial.showAd(activity);
        }

        DisplayHelper dh = DisplayHelper.getInstance();
        dh.setLotteryType((String)tab.i());
        if(debug) { Log.d(TAG, "onTabSelected:" + tab.i()); }
    }

    @Override
    public void a(TabLayout.e_2 tab) {
        //do nothing
    }


}
