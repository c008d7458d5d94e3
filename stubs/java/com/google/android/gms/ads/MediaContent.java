/* Stand-in for the Google Mobile Ads SDK: the media content of a native ad. Native ads here carry none. */
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
