/* Stand-in for the Google Mobile Ads SDK: the native ad loader, and its builder. */
package y1;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class e_2 {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final c_2 adListener;

    private e_2(NativeAd.OnNativeAdLoadedListener nativeListener, c_2 adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /** Loads a native ad: succeeds at once with a plain ad. */
    public void a(f_2 request) {
        nativeListener.onNativeAdLoaded(new NativeAd());
        adListener.i();
    }

    public static class a_2 {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private c_2 adListener;

        public a_2(Context context, String adUnitId) {
        }

        /** Sets who receives the loaded native ad. */
        public a_2 c(NativeAd.OnNativeAdLoadedListener nativeListener) {
            this.nativeListener = nativeListener;
            return this;
        }

        /** Sets the native ad options. */
        public a_2 g(n2.b_2 options) {
            return this;
        }

        /** Sets the ad listener. */
        public a_2 e(c_2 adListener) {
            this.adListener = adListener;
            return this;
        }

        public e_2 a() {
            return new e_2(nativeListener, adListener);
        }
    }
}
