/* Stand-in for the Google Mobile Ads SDK: a load error. Loads here never fail, so nothing makes one. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
