package app.analysis;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import net.gallatia.dailymillion.MyApp;

import q2.c_2;
import q2.d_2;
import y1.l_2;

/**
 * Handles the result of RewardedAds.loadAd. On success it stores the ad and attaches the show
 * callback.
 */
class RewardLoadCallback extends d_2 {
    final RewardedAds rewardedAds;
    final Activity activity;

    RewardLoadCallback(RewardedAds rewardedAds, Activity activity) {
        this.rewardedAds = rewardedAds;
        this.activity = activity;
    }

    @Override
    public void a(@NonNull l_2 loadAdError) {
        super.a(loadAdError);
        // A failed load keeps the bonus menu flag off, so the item is not offered without an ad
        // behind it.
        AppSettings.menuVisible = false;
        if (RewardedAds.isDebug())
            Log.d(RewardedAds.getTag(), "myRewardedAds:loadRewardedAds:onAdFailedToLoad:" + loadAdError.c() + ":" + loadAdError.f() + ":" + loadAdError);
    }

    @Override
    public void b(@NonNull c_2 ad) {
        super.b(ad);
        if (RewardedAds.isDebug()) Log.d(RewardedAds.getTag(), "loadRewardedAds:onAdLoaded");
        RewardedAds.setAdLoaded(true);
        AppSettings.menuVisible = true;
        // The bonus item at menu index 0 appears only when a menu exists, advHistory is on, and
        // advanced features are not yet accepted.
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
        // The show callback keeps this loader, so a dismissal can reload using the same activity.
        rewardedAds.getRewardedAd().c(new RewardShowCallback(this));
    }
}
