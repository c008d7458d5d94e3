/* Stand-in for the Google Mobile Ads SDK: an app-open ad and its load callback. A plain ad: it shows no creative. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    private static int shown;
    private FullScreenContentCallback callback;

    private AppOpenAd() {
    }

    /** Loads an ad: succeeds at once. */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        // The load callback runs before load returns; the SDK loads in the background and may
        // report a failure.
        loadCallback.onAdLoaded(new AppOpenAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** How many times an ad of this kind has been shown, for a test to read. */
    public static int timesShown() {
        return shown;
    }

    /** Shows the ad: shown at once, dismissed when the main looper next runs. */
    public void show(Activity activity) {
        shown++;
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }

    public abstract static class AppOpenAdLoadCallback {
        /** The load failed. */
        public void onAdFailedToLoad(LoadAdError error) {
        }

        /** The ad loaded. */
        public void onAdLoaded(AppOpenAd ad) {
        }
    }
}
