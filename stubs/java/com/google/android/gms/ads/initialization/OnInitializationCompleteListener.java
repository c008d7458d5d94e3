/* Stand-in for the Google Mobile Ads SDK: the listener told when initialization is done. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
