/* Stand-in for the Google Mobile Ads SDK: an app-open ad and its load callback. A plain ad: it shows no creative. */
package a2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import y1.f_2;
import y1.k_2;
import y1.l_2;

public class a_2 {
    private static int shown;
    private k_2 callback;

    private a_2() {
    }

    /** Loads an ad: succeeds at once. */
    public static void c(Context context, String adUnitId, f_2 request, a_3 loadCallback) {
        loadCallback.b(new a_2());
    }

    public void d(k_2 callback) {
        this.callback = callback;
    }

    /** How many times an ad of this kind has been shown, for a test to read. */
    public static int timesShown() {
        return shown;
    }

    /** Shows the ad: shown at once, dismissed when the main looper next runs. */
    public void e(Activity activity) {
        shown++;
        callback.e();
        new Handler(Looper.getMainLooper()).post(callback::b);
    }

    public abstract static class a_3 {
        /** The load failed. */
        public void a(l_2 error) {
        }

        /** The ad loaded. */
        public void b(a_2 ad) {
        }
    }
}
