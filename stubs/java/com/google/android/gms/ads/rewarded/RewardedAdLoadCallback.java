/* Stand-in for the Google Mobile Ads SDK: the load callback of a rewarded ad. */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    /** The load failed. */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** The ad loaded. */
    public void onAdLoaded(RewardedAd ad) {
    }
}
