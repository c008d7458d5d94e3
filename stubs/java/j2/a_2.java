/* Stand-in for the Google Mobile Ads SDK: an interstitial ad. A plain ad: it shows no creative. */
package j2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import y1.f_2;
import y1.k_2;

public class a_2 {
    private static int shown;
    private k_2 callback;
    private boolean used;

    private a_2() {
    }

    /** Loads an ad: succeeds at once. */
    public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    public void c(k_2 callback) {
        this.callback = callback;
    }

    /** How many times an ad of this kind has been shown, for a test to read. */
    public static int timesShown() {
        return shown;
    }

    /**
     * Shows the ad: shown at once, dismissed when the main looper next runs. An ad shows once:
     * shown again, it reports that it failed to show.
     */
    public void e(Activity activity) {
        if (used) {
            callback.c(new y1.a_2(1, "This ad was shown already."));
            return;
        }
        used = true;
        shown++;
        callback.e();
        new Handler(Looper.getMainLooper()).post(callback::b);
    }
}
