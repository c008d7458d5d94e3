/*
 * Shows a full-screen app-open ad each time the whole app comes to the foreground, using an ad
 * that was loaded earlier and held in memory. The constructor registers for per-activity
 * callbacks, which track the activity the ad is shown on, and for process lifecycle events, whose
 * onStart drives showAdIfAvailable. That method either shows the held ad or starts a load. The
 * load callback stores the ad with its load time, and dismissal clears the ad and loads again, so
 * one ad is ready in advance. The ad unit ID comes from shared preferences, with a resource value
 * as the default.
 */
package net.gallatia.dailymillion;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

import app.analysis.AppSettings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String TAG = AppOpenManager.class.getName();
    /**
     * Read once when the class loads, and only gates log output.
     */
    private static final boolean debug = AppSettings.debugEnabled;

    /**
     * Set together with loadTime in onAdLoaded, and cleared on dismissal; loadTime is only
     * consulted while this is non-null.
     */
    private AppOpenAd appOpenAd = null;
    private long loadTime = 0;
    /**
     * Static, so it is shared by every instance; it is true from show() until dismissal.
     */
    private static boolean isShowingAd = false;

    private final MyApp application;
    private final SharedPreferences prefs;
    private Activity currentActivity;
    public AppOpenManager(MyApp application) {
        this.application = application;
        // currentActivity stays null until some activity is started or resumed after this
        // registration.
        this.application.registerActivityLifecycleCallbacks(this);
        this.prefs = this.application.getPreferences();
        // ProcessLifecycleOwner reports onStart when the app as a whole enters the foreground, not
        // on every activity switch.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        if(debug) {
            Log.d(TAG, "onStart");
        }
        showAdIfAvailable();
    }

    public void fetchAd() {
        // The ad unit ID is read on every call, even when the early return below skips the load.
        String adId = prefs.getString(application.getString(R.string.open_id), application.getString(R.string.AdMob_open_ID));

        // A held ad younger than four hours is kept; an expired one falls through and is replaced
        // by a fresh load.
        if (isAdAvailable()) {
            return;
        }

        if(debug) {
            Log.d(TAG, "fetchAd()");
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if(debug) {
                            Log.d(TAG, "onAdFailedToLoad:"+loadAdError.getCode());
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        // Wall-clock milliseconds, compared against the current time by the
                        // four-hour age check.
                        loadTime = (new Date()).getTime();
                    }
                };

        AdRequest request = createAdRequest();
        AppOpenAd.load(application, adId,
                request, loadCallback);
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            if(debug) {
                Log.d(TAG, "OpenAds: Will show ad.");
            }

            // When the ad is dismissed, the held ad is dropped and a new load begins,
            // so the same ad object is not shown again.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    appOpenAd = null;
                    isShowingAd = false;
                    fetchAd();
                }
            });

            // Set before show() so later calls take the else branch until dismissal, where fetchAd
            // returns at once because the ad is still held.
            isShowingAd = true;
            appOpenAd.show(currentActivity);
        } else {
            if(debug) {
                Log.d(TAG, "Can not show ad.");
            }
            fetchAd();
        }
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo();
    }

    // A loaded ad is only used within four hours of loading.
    private boolean wasLoadTimeLessThanNHoursAgo() {
        // For example, a check 3 h 59 min after loading gives 14,340,000 < 14,400,000, so it is
        // true; at exactly four hours it is false.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        long numMilliSecondsPerFourHours = 4 * numMilliSecondsPerHour;
        return (dateDifference < numMilliSecondsPerFourHours);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);

    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The most recently started or resumed activity is the one passed to show() in
        // showAdIfAvailable.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference until the next start or resume sets it
        // again.
        currentActivity = null;
    }
}
