/*
 * Sets up app-wide state when the process starts: it stores the debuggable flag in AppSettings,
 * tags Crashlytics with device details, opens the shared preferences, and configures AdMob and,
 * when the "openAds" preference is on, app-open ads. It also registers the device with a server
 * through a GET request whose query carries the messaging token, a language code and an encoded
 * user id. checkVersionAndLanguage and sendRegistration start that request. The static regSent
 * flag, set by fetchUrl after an HTTP 200, stops repeat sends until a version or language change
 * clears it.
 */
package net.gallatia.dailymillion;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.analysis.AppSettings;
import app.analysis.AppPreferences;
import app.analysis.RequestCodes;

public class MyApp extends Application {
    static private MyApp instance;
    private SharedPreferences preferences;
    private AppPreferences defaultPrefs;
    private final static String TAG = MyApp.class.getName();
    private boolean debug;
    private String regUrl;
    /**
     * Prefix of the registration request; the token, "&lang=" and "&user=" parts are appended
     * after it.
     */
    private final String regUrlBase = "https://apps.registration-server.example/android/dailymillion/admin/regAndroid.php?regid=";
    /**
     * Stays false until a registration request gets HTTP 200, and is reset only by
     * checkVersionAndLanguage; while it is true, sendRegistration sends nothing.
     */
    private static boolean regSent;
    
    /**
     * Callback for the token request started by sendRegistration. It returns without sending when
     * the task failed or its result is null. Otherwise the result is stored as the token before the
     * send, so later sendRegistration calls take the stored-token branch instead of asking again.
     */
    private void onTokenResult(Task task) {
        if(!task.isSuccessful()) {
            if(debug) { Log.d(TAG, "getInstanceId failed"); }
            return;
        }
        if(task.getResult() == null) {
            return;
        }
        String token = (String) task.getResult();
        String sLang = getLanguageCode();
        String sUser = getEncodedUserId();
        defaultPrefs.setTokenId(token);
        // Token and language are appended as they are; only the user part is URL-encoded, by
        // getEncodedUserId. Example tail: "...regid=<token>&lang=tw&user=<encoded id>".
        regUrl = regUrlBase + token + "&lang=" + sLang + "&user=" + sUser;
        if (debug) {
            Log.d(TAG, "sendRegAndroid:noToken:sURL:" + regUrl);
        }
        sendRegistrationUrl(regUrl);
    }

    /**
     * Runs on the worker thread started by sendRegistrationUrl. It uses 8-second connect and read
     * timeouts. The response body is read only for the debug log. Any exception is caught and only
     * logged, and the connection is always disconnected.
     */
    private void fetchUrl(String sURL) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(sURL);
            if (debug) {
                Log.d(TAG, "sURL:" + sURL);
            }
            // Wrapping the connection with FirebasePerfUrlConnection lets Firebase Performance
            // record this request's timing.
            urlConnection =  (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(8000);
            urlConnection.setReadTimeout(8000);

            int status = urlConnection.getResponseCode();
            // A status other than 200, or an exception, leaves regSent false, so the next
            // sendRegistration call tries the request again.
            if (status==HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder text = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                }
                MyApp.regSent = true;
                if (debug) { Log.d(TAG, text.toString()); }
            }
        }catch(Exception e) {
            if (debug) {
                Log.d(TAG, "e:" + e.getMessage());
            }
        } finally {
            if(urlConnection!=null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Writes the OS release and API level, density, pixel size, dp size and density class to the
     * log under the caller's tag; the bracketed figures in the labels are reference values for
     * comparison.
     */
    public void logDeviceInfo(String tag) {
        int density = getDensityDpi();
        float densityFloat = getDensity();
        Point point = getScreenSize();
        float[] floats = getScreenSizeDp();

        Log.d(tag, "RELEASE:" + Build.VERSION.RELEASE + " CODENAME:" + Build.VERSION.CODENAME + " API:" + Build.VERSION.SDK_INT);
        Log.d(tag, "Density(DP): " + densityFloat);
        Log.d(tag, "Point(pixel): " + point.x + "x" + point.y);
        Log.d(tag, "Size(WxH)(small:320x426)(normal:320x470)(large:480x640)(xlarge:720x960)(dp): " + floats[0] + "dp" + " x " + floats[1] + "dp");
        Log.d(tag,"Density(DPI)(ldpi:120)(mdpi:160)(hdpi:240)(xhdpi:320)(xxhdpi:480)(xxxhdpi:640): " + density + "dpi");
    }

    /**
     * Compares the stored version name and language with the current ones and saves any that
     * changed. If either changed, it clears regSent and registers again.
     */
    public void checkVersionAndLanguage() {
        if(debug) { Log.d(TAG, "checkVersionAndLanguage"); }

        boolean bChanged;
        final String sPrefVerNo = this.defaultPrefs.getVersionNo();
        final String sCurVerNo = getVersionName();
        bChanged = false;
        if (debug) {
            Log.d(TAG, "checkVersionAndLanguage:sPrefVerNo:" + sPrefVerNo + " vs sCurVerNo:" + sCurVerNo);
        }

        if( !(sPrefVerNo.equals(sCurVerNo)) ) {
            //update the version no to default preference
            this.defaultPrefs.setVersionNo(sCurVerNo);
            bChanged = true;
        }

        // A missing "lang" entry reads as "jp", so the first run counts as a change unless
        // getLanguageCode also returns "jp".
        String sPrefLang = preferences.getString("lang", "jp");
        String sCurLang = getLanguageCode();

        if(debug) { Log.d(TAG, "checkVersionAndLanguage:sPrefLang:" + sPrefLang + " vs sCurLang:" + sCurLang); }

        if( !(sPrefLang.equals(sCurLang)) ) {
            if(debug) { Log.d(TAG, "checkVersionAndLanguage: changed from " + sPrefLang + " to " + sCurLang); }
            SharedPreferences.Editor mEdit = preferences.edit();
            mEdit.putString("lang", sCurLang);
            mEdit.apply();
            bChanged = true;
        }
        if(bChanged) {
            // either version OR Language changed, re-register with server side
            if(debug) { Log.d(TAG, "checkVersionAndLanguage:calling sendRegAndroid"); }
            // Clearing the flag is required because sendRegistration does nothing while regSent is
            // true.
            regSent = false;
            sendRegistration();
        }
    }

    @NonNull
    public AdSize getAdSize() {
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float widthPixels = outMetrics.widthPixels;
        float widthDp = widthPixels / density;
        int adWidth = (int)widthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(this, adWidth);
    }

    /**  Screen density */
    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /**  Screen density dpi */
    public int getDensityDpi() {
        return getResources().getDisplayMetrics().densityDpi;
    }

    /**  Screen point by pixels */
    public Point getScreenSize() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**  Screen point by dp */
    public float[] getScreenSizeDp() {
        // Index 0 holds the width and index 1 the height, both in dp; the density comes from the
        // resources, not from the metrics read below.
        float[] floats = new float[2];
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        float density = getDensity();
        display.getMetrics(displayMetrics);
        floats[1] = displayMetrics.heightPixels / density;
        floats[0] = displayMetrics.widthPixels / density;
        return floats;
    }

    /**  Screen width by pixels */
    public int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    /** is notification enabled */
    public boolean isNotificationEnabled() {
        // Before API 24 there is no check, so the method returns true; from API 24 on, a missing
        // NotificationManager counts as disabled.
        boolean notificationsEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null || !notificationManager.areNotificationsEnabled()) {
                notificationsEnabled = false;
            }
        }
        return notificationsEnabled;
    }

    /**
     * instance must be set first because the next line reads getInstance(). AppSettings.debugEnabled is
     * set here so that classes reading it at construction, such as SettingsActivity and
     * InterstitialManager, see the final value.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        boolean bDebug;
        // True for builds marked debuggable; this one value drives all debug logging and turns off
        // Crashlytics collection.
        bDebug = (getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppSettings.debugEnabled = bDebug;
        this.debug = bDebug;
        if(this.debug) {
            Log.d(TAG, "===================" + TAG + "===================");
        }
        if(this.debug) { Log.d(TAG, "onCreate"); }

        //crash log
        int density = getDensityDpi();
        float densityFloat = getDensity();
        Point point = getScreenSize();
        float[] floats = getScreenSizeDp();
        final CustomKeysAndValues attribute = new CustomKeysAndValues.Builder()
                .putInt("OS",Build.VERSION.SDK_INT)
                .putInt("Density dpi",density)
                .putFloat("Density",densityFloat)
                .putString("Language",getLanguageCode())
                .putString("Device",getDeviceName())
                .putString("APP version",getAppVersionInfo())
                .putBoolean("Debug",this.debug)
                .putString("ScreenSize (pt)", point.x + ":" + point.y)
                .putString("ScreenSize (dp)", floats[0] + ":" + floats[1])
                .putString("RemoteConfig",getString(R.string.remoteConfigName)).build();
        // The custom keys are attached to every later crash report; collection stays off in
        // debuggable builds.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKeys(attribute);
        crashlytics.setCrashlyticsCollectionEnabled(!this.debug);

        // getPreferences returns null until this line has run.
        preferences = getSharedPreferences("DailyMillionsSharedPrefs", MODE_PRIVATE);
        //get default prefs
        defaultPrefs = AppPreferences.getInstance();

        FirebaseApp.initializeApp(this);

        //AdMob
        List<String> testDeviceIds = Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB",
                "C1599CB68176C221047D02CD33F56010",
                "03563220F9B987DA184113C01542831D");
        // Test device ids registered below get test ads instead of live ones; the app volume is
        // set to zero and muted, so ads play without sound.
        MobileAds.initialize(this, status -> onAdsInitialized(status));

        RequestConfiguration config = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(config);
        MobileAds.setAppVolume(0.0f);
        MobileAds.setAppMuted(true);

        //is this app open ads?
        boolean bWithOpenAds = preferences.getBoolean("openAds", false);
        if(this.debug) {
            Log.d(TAG, "bWithOpenAds:" + bWithOpenAds);
        }
        if(bWithOpenAds) {
            //set Open App Ads
            AppOpenManager appOpenManager = new AppOpenManager(this);
        }

    }

    public void showMessage(Activity activity, String msg) {
        //show message
        if( (activity==null) || activity.isFinishing() || activity.isDestroyed() ) {
            return;
        }
        // From API 30 on, a Snackbar anchored to the content view is shown; older versions get a
        // Toast.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            View contentView = activity.findViewById(android.R.id.content);
            Snackbar.make(contentView, msg, Snackbar.LENGTH_SHORT).show();
        }else {
            Toast t = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /**
     * For example, manufacturer "Google" and model "Pixel 7" give "GOOGLE Pixel 7"; a model that
     * already begins with the manufacturer (case-sensitive) is returned alone in upper case.
     */
    public String getDeviceName() {
        String sManufacturer = Build.MANUFACTURER;
        String sModel = Build.MODEL;
        if(sModel.startsWith(sManufacturer)) {
            return sModel.toUpperCase();
        }else{
            return sManufacturer.toUpperCase() + " " + sModel;
        }
    }

    /**
     * Maps the default locale to a short code, for example "zh_TW_#Hant" gives "tw", "zh_CN_#Hans"
     * gives "cn", "zh_CN" gives "cn", "zh_HK" gives "tw" and "en_US" gives "en".
     */
    public String getLanguageCode() {
        if(this.debug) {
            Log.d(TAG, "rtnLanguage:toString:" + Locale.getDefault());
        }
        String sLang = Locale.getDefault().toString();
        if (sLang.contains("zh")) {
            if(sLang.contains("#")) { //the locale string contains # tag for different variant of chinese
                if (sLang.substring(sLang.length() - 4).equalsIgnoreCase("Hant")) { //the last 4 char is Hant
                    sLang = "tw";
                } else {
                    sLang = "cn";
                }
            }else{
                if(sLang.equals(Locale.SIMPLIFIED_CHINESE.toString())) {
                    //zh_CN set to cn
                    sLang = "cn";
                } else {
                    //it is a type other than default, set to tw as default traditional chinese
                    sLang = "tw";
                }
            }
        }else{
            // For non-Chinese locales, the first two letters of the lower-cased locale string are
            // kept, for example "ja_JP" gives "ja".
            sLang = sLang.toLowerCase().substring(0,2);
        }
        if(this.debug) {
            Log.d(TAG, "rtnLanguage:sLang:" + sLang);
        }
        return sLang;
    }

    /**
     * Joins the package name, ":FCM:", the version info, the screen layout name and the device
     * name, then URL-encodes the result as UTF-8; "TOPIC" is returned only if that encoding is
     * refused.
     */
    public String getEncodedUserId() {
        String sUser = "TOPIC";
        String sInst = getPackageName() + ":FCM:" + getAppVersionInfo() + ":" + getScreenLayoutName() + ":" + getDeviceName();
        try {
            sUser = URLEncoder.encode(sInst, "UTF-8");
        }catch(UnsupportedEncodingException ignore) {

        }
        return sUser;
    }

    /**
     * Gives "(versionName)(REQUEST_CODE)", with "(D)(layout name)" appended in debuggable builds;
     * if the package lookup throws, "FCM" is returned.
     */
    public String getAppVersionInfo() {
        String sVersion = "FCM";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            if(this.debug) {
                sVersion = "(" + pInfo.versionName + ")(" + RequestCodes.REQUEST_CODE + ")(D)" + "(" + getScreenLayoutName() + ")";
            }else{
                sVersion = "(" + pInfo.versionName + ")(" + RequestCodes.REQUEST_CODE + ")";
            }
        }catch(Exception e) {
            if(this.debug) {
                Log.d(TAG, "Exception:" + e.getMessage());
            }
        }
        return sVersion;
    }

    /**
     * Returns an empty string when the package lookup throws, which checkVersionAndLanguage then
     * compares like any other version.
     */
    public String getVersionName() {
        String sVersion = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            sVersion = pInfo.versionName;
        }catch(Exception e) {
            if(this.debug) {
                Log.d(TAG, "Exception:" + e.getMessage());
            }
        }
        return sVersion;
    }

    /**
     * Three cases: with no stored token and nothing sent, a token is requested and onTokenResult
     * sends; with a stored token and nothing sent, the request is built here; once regSent is
     * true, nothing happens.
     */
    public void sendRegistration() {
        //check if token is available
        if(this.defaultPrefs.getTokenId().equals("") && !MyApp.regSent) {
            //no token available, need to retrieve a token first
            if(this.debug) {
                Log.d(TAG, "no Token available in DefaultPreference trying to retrieve one");
            }
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                onTokenResult(task);
            });
        }else{
            //token could be available, send as per normal for getting registered
            if(!MyApp.regSent) {
                if (this.debug) {
                    Log.d(TAG, "with Token exist in DefaultPreference");
                }
                regUrl = regUrlBase + this.defaultPrefs.getTokenId() + "&lang=" + getLanguageCode() + "&user=" + getEncodedUserId();
                if (this.debug) {
                    Log.d(TAG, "sendRegAndroid:withToken:sURL:" + regUrl);
                }
                sendRegistrationUrl(regUrl);
            }
        }
    }
    /**
     * Each call starts a new thread, because Android does not allow network I/O on the main
     * thread.
     */
    public void sendRegistrationUrl(String s_url) {
        Thread thread = new Thread(() -> {
            fetchUrl(s_url);
        });
        thread.start();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static MyApp getInstance() {
        return instance;
    }
    private static void onAdsInitialized(@NonNull InitializationStatus status) {
    }

    /**
     * Returns the language last saved by checkVersionAndLanguage, or "en" if none is stored.
     */
    public String getSavedLanguage() {
        return preferences.getString("lang", "en");
    }

    /**
     * The claim period for prizes, in the app's language; the LATEST disclaimer template takes it
     * as its one argument.
     */
    public String getPrizeExpiry() {
        return getString(R.string.prize_expiry);
    }

    /**
     * The layout name comes from the screenLayout string resource, so it can differ between
     * resource qualifiers; it also appears in the version info and the user id.
     */
    public String getScreenLayoutName() {
        return getString(R.string.screenLayout);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
