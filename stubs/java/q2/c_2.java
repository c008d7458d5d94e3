/*
 * Stand-in for the Google Mobile Ads SDK: a rewarded ad. A plain ad: it shows no creative, and it
 * grants a reward only when a test calls grantReward.
 */
package q2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.OnUserEarnedRewardListener;

import y1.f_2;
import y1.k_2;

public class c_2 {
    /** The reward listener of the rewarded ad most recently shown. */
    private static OnUserEarnedRewardListener shownListener;
    private k_2 callback;

    private c_2() {
    }

    /** Loads an ad: succeeds at once. */
    public static void b(Context context, String adUnitId, f_2 request, d_2 loadCallback) {
        loadCallback.b(new c_2());
    }

    public void c(k_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad: shown at once, dismissed when the main looper next runs. */
    public void d(Activity activity, OnUserEarnedRewardListener listener) {
        shownListener = listener;
        callback.e();
        new Handler(Looper.getMainLooper()).post(callback::b);
    }

    /**
     * Hands a reward to the listener of the rewarded ad most recently shown, as if the user had
     * watched it to the end. Returns false when no rewarded ad has been shown.
     */
    public static boolean grantReward(int amount, String type) {
        if (shownListener == null) {
            return false;
        }
        shownListener.onUserEarnedReward(new b_2(amount, type));
        return true;
    }
}
