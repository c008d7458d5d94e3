/* Stand-in for the Google Mobile Ads SDK: the ad listener given to the ad loader. */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The load failed. */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** The ad loaded. */
    public void onAdLoaded() {
    }
}
