/* Stand-in for the Google Mobile Ads SDK: the native ad loader, and its builder. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /** Loads a native ad: succeeds at once with a plain ad. */
    public void loadAd(AdRequest request) {
        nativeListener.onNativeAdLoaded(new NativeAd());
        adListener.onAdLoaded();
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored here; the SDK's loader requests ads for that
         * unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** Sets who receives the loaded native ad. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener nativeListener) {
            this.nativeListener = nativeListener;
            return this;
        }

        /** Sets the native ad options. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are dropped here and change nothing.
            return this;
        }

        /** Sets the ad listener. */
        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeListener, adListener);
        }
    }
}
