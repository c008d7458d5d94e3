/* Stand-in for the Google Mobile Ads SDK: the initialization status handed over once initialization is done. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
