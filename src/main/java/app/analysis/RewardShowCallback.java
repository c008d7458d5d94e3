package app.analysis;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Tracks the shown ad's lifecycle. Each loaded ad is shown at most once.
 */
class RewardShowCallback extends FullScreenContentCallback {
    final RewardLoadCallback loadCallback;
    RewardShowCallback(RewardLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        super.onAdDismissedFullScreenContent();
        if (RewardedAds.isDebug()) Log.d(RewardedAds.getTag(), "loadRewardedAds:Ad was dismissed");
        // After dismissal the bonus item is hidden until the next load succeeds, and a new ad is
        // requested immediately.
        AppSettings.menuVisible = false;
        if (null != AppSettings.menu)
            AppSettings.menu.getItem(0).setVisible(false);
        loadCallback.rewardedAds.reloadAd(loadCallback.activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Called when fullscreen content failed to show.
        super.onAdFailedToShowFullScreenContent(adError);
        if (RewardedAds.isDebug()) Log.d(RewardedAds.getTag(), "loadRewardedAds:Ad failed to show");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        // Make sure to set your reference to null so you don't
        // show it a second time.
        super.onAdShowedFullScreenContent();
        loadCallback.rewardedAds.setRewardedAd(null);
        if (RewardedAds.isDebug()) Log.d(RewardedAds.getTag(), "loadRewardedAds:Ad was shown");
    }
}
