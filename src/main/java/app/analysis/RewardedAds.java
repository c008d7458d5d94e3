/*
 * Holds one process-wide rewarded ad, loading it on first access and again each time a shown ad is
 * dismissed. RewardLoadCallback stores a loaded ad here, and RewardShowCallback clears it once it
 * is shown, so a given ad is shown at most once. Calling show with no loaded ad only logs, and a
 * granted reward records its amount and type and marks the advanced features as accepted.
 */
package app.analysis;

import android.app.Activity;
import android.util.Log;

import net.gallatia.dailymillion.MyApp;
import net.gallatia.dailymillion.R;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.AdRequest;

public class RewardedAds {
    private final static String TAG = RewardedAds.class.getName();
    private static final boolean debug = AppSettings.debugEnabled;

    private static RewardedAds instance = null;
    private RewardedAd rewardedAd;
    private int rewardAmount = 0;
    private String rewardType = "";
    /**
     * A single request object is built once and reused for every load and reload.
     */
    private final AdRequest adRequest = new AdRequest.Builder().build();
    private static boolean adLoaded = false;

    private RewardedAds(Activity activity) {
        loadAd(activity);
    }

    /**
     * The activity is only used on the first call, which starts the first load; later calls return
     * the existing instance and ignore the argument.
     */
    public static RewardedAds getInstance(Activity activity) {
        if (null == instance) {
            instance = new RewardedAds(activity);
            if (debug) Log.d(TAG, "getInstance:new myRewardedAds called");
        } else {
            if (debug) Log.d(TAG, "myRewardedAds instance exist");
        }
        return instance;
    }

    /**
     * Invoked by the ad SDK when the user earns the reward, which unlocks the advanced features
     * through AppPreferences.
     */
    private void onReward(RewardItem reward) {
        rewardAmount = reward.getAmount();
        rewardType = reward.getType();
        if (debug) Log.d(TAG, "rewarded amount:" + rewardAmount);
        if (debug) Log.d(TAG, "rewarded type:" + rewardType);
        AppPreferences.getInstance().setAdvancedAccepted(true);
    }

    private void loadAd(Activity activity) {
        // An ad unit id stored in preferences takes priority, and the bundled resource id is the
        // default.
        String adUnitId = MyApp.getInstance().getPreferences().getString(
                activity.getString(R.string.rewarded_id),
                activity.getString(R.string.AdMob_rewarded_ID));
        if (debug) Log.d(TAG, "sBannerID:myRewardedAds:" + adUnitId);
        RewardedAd.load(activity, adUnitId, adRequest, new RewardLoadCallback(this, activity));
    }

    public void show(Activity activity) {
        // rewardedAd is null both before the first load completes and after an ad has been shown,
        // until the reload that follows dismissal finishes.
        if (null != rewardedAd) {
            rewardedAd.show(activity, this::onReward);
        } else {
            if (debug) Log.d(TAG, "rewarded ads not ready yet");
        }
    }

    RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    void setRewardedAd(RewardedAd ad) {
        rewardedAd = ad;
    }

    void reloadAd(Activity activity) {
        loadAd(activity);
    }

    static String getTag() {
        return TAG;
    }

    static boolean isDebug() {
        return debug;
    }

    static void setAdLoaded(boolean loaded) {
        adLoaded = loaded;
    }
}
