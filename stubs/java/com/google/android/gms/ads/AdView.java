/* Stand-in for the Google Mobile Ads SDK: the banner ad view. A plain, empty view: it shows no creative. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Destroys the banner. */
    public void destroy() {
        loaded = false;
    }

    /** Loads the banner: succeeds at once. */
    public void loadAd(AdRequest request) {
        // Only a flag is set; the SDK's banner fetches an ad over the network.
        loaded = true;
    }

    /** Pauses the banner: nothing runs here to pause. */
    public void pause() {
    }

    /** Resumes the banner: nothing runs here to resume. */
    public void resume() {
    }
}
