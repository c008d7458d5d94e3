/* Stand-in for the Google Mobile Ads SDK: a banner ad size. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /** An adaptive banner size for the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerSize(Context context, int width) {
        // Only the width is kept; the SDK also works out a height for the device.
        return new AdSize(width);
    }
}
