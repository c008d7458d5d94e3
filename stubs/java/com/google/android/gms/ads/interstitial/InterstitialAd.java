/* Stand-in for the Google Mobile Ads SDK: an interstitial ad. A plain ad: it shows no creative. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private static int shown;
    private FullScreenContentCallback callback;
    private boolean used;

    private InterstitialAd() {
    }

    /** Loads an ad: succeeds at once. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // The load callback runs before load returns; the SDK loads in the background and may
        // report a failure.
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** How many times an ad of this kind has been shown, for a test to read. */
    public static int timesShown() {
        return shown;
    }

    /**
     * Shows the ad: shown at once, dismissed when the main looper next runs. An ad shows once:
     * shown again, it reports that it failed to show.
     */
    public void show(Activity activity) {
        if (used) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "This ad was shown already."));
            return;
        }
        used = true;
        shown++;
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }
}
