/*
 * Receives the result of a rewarded-ad load: a failure clears the shared menu-visibility flag, and
 * a success records the loaded state, may reveal the first menu item as a bonus icon, stores the
 * ad in its RewardedAds owner and attaches a RewardShowCallback. That show callback keeps this
 * object so it can reload through the same owner and activity after the ad is dismissed.
 */
package app.analysis;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import net.gallatia.dailymillion.MyApp;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;

class RewardLoadCallback extends RewardedAdLoadCallback {
    final RewardedAds rewardedAds;
    /**
     * Kept for the RewardShowCallback, which passes it back to reloadAd.
     */
    final Activity activity;

    RewardLoadCallback(RewardedAds rewardedAds, Activity activity) {
        this.rewardedAds = rewardedAds;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AppSettings.menuVisible = false;
        if (RewardedAds.isDebug())
            Log.d(RewardedAds.getTag(), "myRewardedAds:loadRewardedAds:onAdFailedToLoad:" + loadAdError.getCode() + ":" + loadAdError.getMessage() + ":" + loadAdError);
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        super.onAdLoaded(ad);
        if (RewardedAds.isDebug()) Log.d(RewardedAds.getTag(), "loadRewardedAds:onAdLoaded");
        RewardedAds.setAdLoaded(true);
        AppSettings.menuVisible = true;
        // The bonus icon appears only if the menu exists, the advHistory preference is true and
        // the advanced features are not yet accepted; in all other cases menuVisible is still set
        // to true.
        if (null != AppSettings.menu && MyApp.getInstance().getPreferences().getBoolean("advHistory", false) && !AppPreferences.getInstance().isAdvancedAccepted()) {
            AppSettings.menu.getItem(0).setVisible(true);
            if (RewardedAds.isDebug()) Log.d(RewardedAds.getTag(), "Show bonus icon");
        } else if (RewardedAds.isDebug()) {
            Log.d(RewardedAds.getTag(), "Not show bonus icon");
            Log.d(RewardedAds.getTag(), "mainMenu:" + AppSettings.menu);
            Log.d(RewardedAds.getTag(), "advHistory:" + MyApp.getInstance().getPreferences().getBoolean("advHistory", false));
            Log.d(RewardedAds.getTag(), "getUserAcceptedAdvancedFeatures:" + AppPreferences.getInstance().isAdvancedAccepted());
        }
        rewardedAds.setRewardedAd(ad);
        // The show callback has to be attached after the ad is stored, because it is set through
        // the getter on the owner.
        rewardedAds.getRewardedAd().setFullScreenContentCallback(new RewardShowCallback(this));
    }
}
