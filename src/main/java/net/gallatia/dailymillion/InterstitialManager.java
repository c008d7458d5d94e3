/*
 * Keeps one app-wide AdMob interstitial and paces how often it is shown. getInstance builds the
 * single manager, whose constructor starts the first load. Load callbacks set the shared adLoaded
 * flag and the static ad, while a dismissal only marks needsReload. Callers ask isAdLoaded, which
 * starts a new load when no ad is ready, and then call showAd, which counts calls in curRequest
 * and shows the ad once the count reaches maxRequest.
 */
package net.gallatia.dailymillion;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import app.analysis.AppSettings;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

class InterstitialManager {
    private static final String TAG = InterstitialManager.class.getName();
    private static final boolean DEBUG = AppSettings.debugEnabled;
    /**
     * Set only by getInstance after the constructor returns, so the constructor's first load uses
     * its own parameter; later loads from isAdLoaded and showAd read this field.
     */
    private static MyApp app;
    private boolean adLoaded = false;
    private boolean needsReload = false;
    private final AdRequest adRequest;
    private int maxRequest;
    private int curRequest;
    private static InterstitialManager instance;
    private static InterstitialAd interstitialAd;


    private InterstitialManager(MyApp app, int maxRequest, int curRequest) {
        this.maxRequest = maxRequest;
        setCurRequest(curRequest);

        this.adRequest = new AdRequest.Builder().build();

        loadAd(app);
    }

    /**
     * Only the first call builds the manager; later calls return it and ignore all three
     * arguments, so changing the interval afterwards needs setMaxRequest or setCurRequest.
     */
    public static InterstitialManager getInstance(MyApp app, int maxRequest, int curRequest) {
        if (instance == null) {
            instance = new InterstitialManager(app, maxRequest, curRequest);
            if(DEBUG) {
                Log.d(TAG, "getInstance:new myInterstitialAd called");
            }
            InterstitialManager.app = app;
        }

        return instance;
    }

    private void loadAd(MyApp app) {
        if(DEBUG) {
            Log.d(TAG,"myInterstitial:loadAd");
        }

        // The ad unit id comes from the app preferences under the interstitial_id key, falling
        // back to the AdMob_interstitialAd resource when no value is stored.
        String adUnitId = app.getPreferences().getString(app.getString(R.string.interstitial_id), app.getString(R.string.AdMob_interstitialAd));
        if(DEBUG) {
            Log.d(TAG,"sBannerID:myInterstitialAd:" + adUnitId);
        }

        // The load is asynchronous: this method returns before either callback runs, so adLoaded
        // keeps its old value until then.
        InterstitialAd.load(app, adUnitId, this.adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                interstitialAd = null;
                adLoaded = false;
                if(DEBUG) {
                    Log.d(TAG, "onAdFailedToLoad:" + adError.getCode());
                }
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                if(DEBUG) {
                    Log.d(TAG, "onAdLoaded");
                }
                adLoaded = true;
                // Dismissal only sets needsReload; the reload itself happens in showAd shortly
                // before the next display is due, or in isAdLoaded once the shown ad is spent.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if(DEBUG) {
                            Log.d(TAG, "onAdDismissedFullScreenContent");
                        }
                        super.onAdDismissedFullScreenContent();
                        needsReload = true;
                    }
                });
            }
        });
    }

    public boolean isAdLoaded() {
        if(!adLoaded) {
            if(DEBUG) {
                Log.d(TAG,"Ads not loaded try to reload ads again");
            }
            //load ads here
            loadAd(app);
        }
        return adLoaded;
    }

    /**
     * Example with maxRequest 3 and curRequest 1: the first two calls raise curRequest to 2 and
     * then 3, and the third shows the ad and resets it to 1, so one call in three shows an ad. At
     * the threshold with no ad ready, curRequest is left unchanged, so the next call tries again.
     */
    public void showAd(Activity activity) {
        if(this.curRequest >= this.maxRequest) {
            if (this.adLoaded) {
                interstitialAd.show(activity);
                // An ad shows once: the next isAdLoaded loads another.
                adLoaded = false;
                setCurRequest(1);
            } else {
                if(DEBUG) {
                    Log.d(TAG,"Ads not ready");
                }
            }
        }else{
            if(DEBUG) {
                Log.d(TAG,"maxRequest-iCurRequest:" + (this.maxRequest - this.curRequest));
            }
            if(needsReload) {
                // The reload waits until at most one call remains before the threshold, for
                // example curRequest 2 with maxRequest 3.
                if((this.maxRequest - this.curRequest) <= 1) {
                    loadAd(app);
                    needsReload = false;
                    if(DEBUG) {
                        Log.d(TAG,"loadAd called");
                    }
                }
            }
            this.curRequest++;
        }
        if(DEBUG) {
            Log.d(TAG,"myInterstitialAd: maxRequest: " + this.maxRequest + " | curRequest: " + this.curRequest);
        }
    }

    public void setCurRequest(int curRequest) { this.curRequest = curRequest; }
    public void setMaxRequest(int maxRequest) { this.maxRequest = maxRequest; }
}
