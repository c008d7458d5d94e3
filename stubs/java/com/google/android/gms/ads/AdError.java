/* Stand-in for the Google Mobile Ads SDK: an ad error (why full-screen content failed to show). */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int getCode() {
        return code;
    }

    /** The error message. */
    public String getMessage() {
        return message;
    }
}
