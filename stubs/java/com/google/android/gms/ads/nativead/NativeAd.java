/* Stand-in for the Google Mobile Ads SDK: NativeAd, a loaded native ad. A plain ad: all its assets are null. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/**
 * NativeAd is concrete here, with an implicit public constructor that AdLoader calls; in the SDK
 * NativeAd is abstract.
 */
public class NativeAd {
    private boolean destroyed;

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public void destroy() {
        destroyed = true;
    }

    /** An image asset. */
    public interface Image {
        Drawable getDrawable();
    }

    /** Receives the native ad an ad loader loaded. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
