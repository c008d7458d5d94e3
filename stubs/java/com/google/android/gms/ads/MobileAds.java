/* Stand-in for the Google Mobile Ads SDK: MobileAds, its set-up entry point. */
package com.google.android.gms.ads;

import android.content.Context;

import e2.b_2;
import e2.c_2;
import y1.s_2;

public class MobileAds {
    private static s_2 requestConfiguration;
    private static float appVolume;
    private static boolean appMuted;

    private MobileAds() {
    }

    /** Initializes: there is nothing to set up, so the listener is told at once. */
    public static void a(Context context, c_2 listener) {
        listener.a(new b_2());
    }

    public static void b(boolean muted) {
        appMuted = muted;
    }

    public static void c(float volume) {
        appVolume = volume;
    }

    public static void d(s_2 configuration) {
        requestConfiguration = configuration;
    }
}
