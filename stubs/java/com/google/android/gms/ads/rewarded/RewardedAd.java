/*
 * Stand-in for the Google Mobile Ads SDK: a rewarded ad. A plain ad: it shows no creative, and it
 * grants a reward only when a test calls grantReward.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /** The reward listener of the rewarded ad most recently shown. */
    private static OnUserEarnedRewardListener shownListener;
    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    /** Loads an ad: succeeds at once. */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: shown at once, dismissed when the main looper next runs. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The listener stays after dismissal until the next show replaces it, so grantReward still
        // reaches it once the ad is closed.
        shownListener = listener;
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }

    /**
     * Hands a reward to the listener of the rewarded ad most recently shown, as if the user had
     * watched it to the end. Returns false when no rewarded ad has been shown.
     */
    public static boolean grantReward(int amount, String type) {
        if (shownListener == null) {
            return false;
        }
        shownListener.onUserEarnedReward(new RewardItem(amount, type));
        return true;
    }
}
