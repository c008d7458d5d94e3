/* Stand-in for the Google Mobile Ads SDK: the video controller of media content, and its lifecycle callbacks. */
package com.google.android.gms.ads;

/**
 * An interface here; in the SDK VideoController is a class.
 */
public interface VideoController {
    /** Whether the content has a video. */
    boolean hasVideoContent();

    /** Sets the video lifecycle callbacks. */
    void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    abstract class VideoLifecycleCallbacks {
        /** The video ended. */
        public void onVideoEnd() {
        }
    }
}
