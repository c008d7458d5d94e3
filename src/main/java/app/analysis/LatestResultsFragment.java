/*
 * Shows the latest draw results: it downloads an XML feed on a background thread, parses it into
 * LatestData records, and renders each as a seven-row prize table plus a row of numbered ball
 * images painted onto bitmaps. A main-looper Handler carries the outcome back to the UI thread.
 * Message 0 shows a no-data message, message 1 renders the list, and either one hides the progress
 * bar. Lifecycle callbacks fill the shared fields in order: onAttach stores the activity, onCreate
 * stores the app and preference stores, onCreateView stores the binding, inflater and container,
 * and onViewCreated sets colours, sizes and ads before the first loadData. A banner ad and an
 * optional native ad are shown in containers of the binding, and on Android 13 and later it asks
 * for notification permission when notifications are off.
 */
package app.analysis;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Objects;

import databinding.FragmentLatestBinding;

import lottery.LatestData;
import lottery.LatestParser;

import net.gallatia.dailymillion.MyApp;
import net.gallatia.dailymillion.R;

import org.xml.sax.InputSource;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class LatestResultsFragment extends Fragment {

    private static final String TAG = LatestResultsFragment.class.getName();
    /**
     * Read once per instance from AppSettings.debugEnabled when the fragment is constructed. It
     * gates every Log.d call, but the Log.e in DownloadXmlTask's catch block runs regardless.
     */
    private final boolean debugLogging = AppSettings.debugEnabled;
    /**
     * Fixed key passed to every dataStore timestamp call in this fragment, in onCreate, onResume
     * and loadData.
     */
    private final int screenType = 0;
    /**
     * All of these are resolved in onViewCreated and then read by displayResults, createCell,
     * addBall and createBallDrawable, so drawing rows before onViewCreated would use zero colours
     * and sizes. A negative ballFontSize makes createBallDrawable size the text from the bitmap
     * instead.
     */
    private int backgroundColor,altRowColor,ballSize,rowMargin,ballFontSize,textColor, greyTextColor;
    private View rootView;
    /**
     * Set in onAttach and cleared in onDetach; the handler, ad loading and ad callbacks check it
     * for null before use.
     */
    private Activity activity;
    /**
     * Both are captured in onCreateView; createCell and showNativeAd inflate against container as
     * the parent without attaching to it.
     */
    private LayoutInflater layoutInflater;
    private ViewGroup container;
    private SharedPreferences sp;
    private MyApp app;
    /**
     * A new AdView is built in each onViewCreated, paused and resumed with the fragment, and
     * destroyed in onDestroy.
     */
    private AdView bannerAd;
    private String noDataMessage;
    private String notificationPrompt;
    /**
     * Non-null only between onCreateView and onDestroyView, which is why most methods test it
     * before touching views.
     */
    private FragmentLatestBinding binding;
    /**
     * Holds the most recently started download thread so onDestroy can interrupt it while it is
     * still running.
     */
    private Thread downloadThread;

    /**
     * The native ad currently held. It is kept so it can be destroyed when a newer ad replaces it
     * or when the fragment is destroyed.
     */
    private NativeAd nativeAd;

    /**
     * Fetched from the DisplayHelper singleton in onViewCreated, before showDisclaimer uses it for
     * HTML text.
     */
    private DisplayHelper ballSizer;
    /**
     * Fetched in onCreate and used to record and check the refresh timestamp under screenType.
     */
    private AppPreferences dataStore;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // what is 0 for a failed or empty download and 1 when obj carries the parsed list; any
            // other value goes to the superclass.
            switch (msg.what){
                case 0:
                    // The activity may already be detached when a slow download finishes, so the
                    // message is skipped in that case.
                    if (activity != null) {
                        app.showMessage(activity, noDataMessage);
                    }
                    break;
                case 1:
                    if (msg.obj!=null){
                        // The cast is unchecked; it relies on DownloadXmlTask putting a List of
                        // LatestData into obj whenever it sets what to 1.
                        List<LatestData> list = (List<LatestData>)msg.obj;
                        if (!list.isEmpty()){
                            // Each displayResults call clears both tables before drawing, so with
                            // several entries only the last one stays on screen.
                            for (LatestData data : list){
                                displayResults(data);
                            }
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }

            // Runs after every message, including the default branch, so the spinner started in
            // loadData is hidden whether the download succeeded or failed.
            if (binding != null){
                binding.progressBar.setVisibility(View.INVISIBLE);
            }

        }
    };

    public LatestResultsFragment() {
    }

    @SuppressWarnings("SameParameterValue")
    private TextView createCell(String sLabel, int iColour, int style, float ratio) {
        // Each cell gets width 0 with a weight, so TableRow splits the row by ratio. The 0.3, 0.4
        // and 0.3 passed by addPrizeRow give columns of 30%, 40% and 30%. Vertical margins come
        // from rowMargin.
        TextView text = (TextView) layoutInflater.inflate(R.layout.label_medium, container, false);
        text.setText(sLabel);
        text.setGravity(Gravity.CENTER);
        text.setTypeface(Typeface.DEFAULT, style);
        text.setTextColor(iColour);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, ratio);
        params.setMargins(1,rowMargin,1,rowMargin);
        text.setLayoutParams(params);
        return text;
    }

    private void showNativeAd(NativeAd ad) {

        // Runs as the ad loader's callback. The ad already held gets destroy() first; if the
        // activity is gone the new ad is destroyed too, and if only the view is gone it is stored
        // (onDestroy releases it) but not shown.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (activity == null){
            ad.destroy();
            return;
        }
        nativeAd = ad;

        // The inflater is looked up from the activity because the ad callback can arrive after the
        // view is gone. When the inflater or binding is missing, the ad stays held in nativeAd but
        // nothing is shown.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NativeAdView adView;
        if (inflater!=null && binding!=null){
            adView = (NativeAdView) inflater.inflate(R.layout.ads_native_latest_layout, container, false);
            populateNativeAdView(nativeAd, adView);
        }else{
            return;
        }

        // Emptying the container first keeps a single native ad view on screen when a newer ad
        // arrives.
        binding.nativeAdContainer.removeAllViews();
        binding.nativeAdContainer.addView(adView);
    }

    // Refresh Data by user action (pull down to refresh)
    private void reloadData() {
        loadData();

        // The swipe spinner is stopped as soon as the download thread has been started; from then
        // on progressBar tracks the download.
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * Positive-button handler of the rationale dialog. The runtime request is only made on Android
     * 13 and later, where POST_NOTIFICATIONS is a runtime permission. The dialog is dismissed on
     * every version.
     */
    private void requestNotificationPermission(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request the permission directly.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        dialog.dismiss();
    }

    /**
     * Posted from onViewCreated onto adContainer, so it runs after the container is laid out. The
     * banner's size comes from app.getAdSize() and is set before loadAd, since the Mobile Ads SDK
     * requires a size before loading.
     */
    private void loadBannerAd() {

        if (binding == null){
            return;
        }
        // Clearing the container first leaves exactly one banner in it.
        binding.adContainer.removeAllViews();
        binding.adContainer.addView(bannerAd);

        // Build the ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = app.getAdSize();

        bannerAd.setAdSize(adSize);

        // Start loading the ad.
        bannerAd.loadAd(adRequest);
    }

    /**
     * Builds an AdLoader whose native-ad callback is showNativeAd, with video ads starting muted.
     * The attached listener only logs success or the error code; a failed load leaves the
     * container as it was. It returns early without an activity, an ad unit id or a binding,
     * because the loader and its callback need them.
     */
    private void loadNativeAd(String adUnitId) {

        if (activity == null) {
            return;
        }
        if (adUnitId == null || binding == null) {
            return;
        }

        if (debugLogging){
            Log.d(TAG,"sBannerID:nativeLatest_id:"+adUnitId);
        }

        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
        builder.forNativeAd(this::showNativeAd);
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        if (debugLogging){
                            Log.d(TAG, "loadAdError:" + adError.getCode());
                        }
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (debugLogging){
                            Log.d(TAG,"loadNativeAd:withAdListener:onAdLoaded");
                        }
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Each asset view is registered with the NativeAdView first, so the SDK knows which view
        // shows which asset before the values are filled in.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        // For each asset, a null value hides its view, and otherwise the text, image or rating is
        // set and the view made visible. requireNonNull throws if the layout lacks one of the ids
        // looked up above.
        if (nativeAd.getHeadline() == null) {
            Objects.requireNonNull(adView.getHeadlineView()).setVisibility(View.GONE);
        } else if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView()))
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.GONE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.GONE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getPriceView())).setText(nativeAd.getPrice());
            adView.getPriceView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.GONE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getStoreView())).setText(nativeAd.getStore());
            adView.getStoreView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view holds its content.
        adView.setNativeAd(nativeAd);

    }

    @SuppressWarnings("SameParameterValue")
    private void addPrizeRow(String sLabel1, String sLabel2, String sLabel3, int[] iColour, int[] iStyle, int iRowColour) {
        TableRow tableRow = new TableRow(activity);
        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are 1 px on the left and 5 px on the right, with rowMargin above and below.
        params.setMargins(1,rowMargin,5, rowMargin);
        tableRow.setBackgroundColor(iRowColour);
        tableRow.setLayoutParams(params);
        tableRow.addView(createCell(sLabel1, iColour[0], iStyle[0],0.3f));
        tableRow.addView(createCell(sLabel2, iColour[1], iStyle[1],0.4f));
        tableRow.addView(createCell(sLabel3, iColour[2], iStyle[2],0.3f));

        if (this.binding != null){
            binding.prizeTable.addView(tableRow);
        }
    }

    /**
     * When the system asks for a rationale, a cancelable dialog offers Yes, which leads to
     * requestNotificationPermission, and No, which only dismisses. Otherwise Android 13 and later
     * request the permission straight away. Errors while building or showing the dialog are caught
     * and only logged.
     */
    private void showNotificationRationale() {
        // Provide an additional rationale to the user. This would happen if the user denied the
        // notification permission before and the system viewpoint recommends
        // that you show an explanation about why notifications permission is needed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            if (debugLogging) {
                Log.d(TAG, "Displaying notification permission rationale to provide additional context.");
            }
            try {
                // Prepare the alert box
                AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
                alertbox.setTitle(R.string.notification_prompt_title);
                alertbox.setMessage(notificationPrompt);
                alertbox.setIcon(R.drawable.ic_notification);
                alertbox.setCancelable(true);

                // Set the action buttons
                alertbox.setNegativeButton(getString(R.string.prompt_no),
                        (dialog, which) -> dismissPermissionDialog(dialog, which));

                alertbox.setPositiveButton(getString(R.string.prompt_yes),
                        ((dialog, which) -> requestNotificationPermission(dialog,which)));

                // Display the alert
                AlertDialog dialog = alertbox.create();
                dialog.show();
            } catch (Exception e) {
                if (debugLogging) {
                    Log.e(TAG, "Show Dialog: " + e.getMessage());
                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request the permission directly.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
    }

    private void showDisclaimer(){
        // The template comes from preferences under the disclaimerPref key and falls back to the
        // bundled message. String.format inserts app.getPrizeExpiry() into it. This needs binding
        // and ballSizer to be set.
        String sDisclaimerTemplate = sp.getString(getString(R.string.disclaimerPref), getString(R.string.msg_disclaimer));
        String sDisclaimer = String.format(sDisclaimerTemplate, app.getPrizeExpiry());
        ballSizer.setHtmlText(binding.disclaimer,sDisclaimer);
    }

    private BitmapDrawable createBallDrawable(int resId, String text) {

        Resources r = getResources();
        // The decoded bitmap is copied as mutable ARGB_8888 because a Canvas can only draw onto a
        // mutable bitmap.
        Bitmap bb = BitmapFactory.decodeResource(r, resId).copy(Bitmap.Config.ARGB_8888, true);
        Paint mPaintText = new Paint();
        mPaintText.setColor(Color.BLACK);
        mPaintText.setAntiAlias(true);
        mPaintText.setFakeBoldText(true);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setTypeface(Typeface.DEFAULT_BOLD);
        mPaintText.setTextAlign(Paint.Align.CENTER);
        int iBallWidth = bb.getWidth();
        int iBallHeight = bb.getHeight();
        // With a negative ballFontSize the text is half the smaller side, using integer division.
        // For a 96x100 bitmap that gives a size of 48.
        if (ballFontSize < 0){
            mPaintText.setTextSize(Math.min(iBallWidth, iBallHeight) / 2);
        }else{
            mPaintText.setTextSize(ballFontSize);
        }

        float xPos = (iBallWidth / 2.0f);
        // Centres the text vertically: ascent is negative, so with ascent -40 and descent 10 the
        // baseline sits 15 px below the middle. The draw call then adds 1 px more.
        float yPos = (iBallHeight / 2.0f) - ((mPaintText.descent() + mPaintText.ascent()) / 2.0f);

        Canvas canvas = new Canvas(bb);
        canvas.drawText(text, xPos, yPos + 1, mPaintText);

        return new BitmapDrawable(r, bb);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debugLogging) {
            Log.d(TAG, "onDestroy");
        }
        // The banner outlives individual views and is only torn down here, with destroy() before the
        // reference is dropped.
        if (bannerAd != null){
            bannerAd.destroy();
            bannerAd = null;
        }
        // A still-running download is interrupted and its reference dropped; a finished thread is
        // left as it is.
        handler.removeCallbacks(downloadThread);
        if ((downloadThread != null) && (downloadThread.isAlive())) {
            downloadThread.interrupt();
            downloadThread = null;
            if (debugLogging) {
                Log.d(TAG, "downloadXMLThread.interrupt()");
            }
        }

        // The native ad is held across view re-creation, so it is destroyed here rather than in
        // onDestroyView.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (rootView != null) {
            rootView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (debugLogging) {
            Log.d(TAG, "onDestroyView");
        }
        // Empties the views held by the banner and the two ad containers. Setting binding to null
        // tells the handler, addPrizeRow and the ad code that there are no views left to touch.
        if (bannerAd != null){
            bannerAd.removeAllViews();
        }

        if (binding != null){
            binding.adContainer.removeAllViews();
            binding.nativeAdContainer.removeAllViews();
            binding = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (debugLogging) {
            Log.d(TAG, "onDetach");
        }
        // Dropping the activity makes the handler and ad callbacks skip their UI work after
        // detach.
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (debugLogging) {
            Log.d(TAG, "onPause");
        }

        if (bannerAd!=null){
            // The banner is paused here and resumed in onResume, following the fragment's
            // visibility.
            bannerAd.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (debugLogging) {
            Log.d(TAG, "onResume");
        }

        // Enable swipe to scroll
        if (AppSettings.viewPager!=null) {
            AppSettings.viewPager.setUserInputEnabled(true);
        }

        // Refresh the disclaimer after a remote config update
        if (debugLogging) {
            Log.d(TAG, "bRemoteConfigJustUpdated:" + AppSettings.remoteConfigUpdated);
        }
        // AppSettings.remoteConfigUpdated works as a one-shot flag here: the disclaimer is redrawn once and
        // the flag is cleared, so later resumes skip it.
        if (AppSettings.remoteConfigUpdated) {
            showDisclaimer();
            AppSettings.remoteConfigUpdated = false;
        }

        // Download latest drawno and results from internet if the app has been active for too long
        if (dataStore.hasStartedOverInterval(screenType)) {
            if (debugLogging) {
                Log.d(TAG, "appStartedOverHours:loadData");
            }
            dataStore.updateLevelTimestamp(screenType);
            loadData();
        }

        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (debugLogging) {
            Log.d(TAG, "onViewCreated");
        }
        // Set before showDisclaimer below, which renders through it.
        ballSizer = DisplayHelper.getInstance();

        if (binding != null) {
            binding.swipeRefresh.setOnRefreshListener(this::reloadData);

            showDisclaimer();

        }

        // getDimension returns pixels as a float; the cast truncates, so 36.7 px becomes 36.
        ballFontSize = (int) (getResources().getDimension(R.dimen.BallFontSize));
        noDataMessage = getString(R.string.msg_no_data_found);
        notificationPrompt = String.format(getString(R.string.notification_permission_prompt),getString(R.string.app_name));
        textColor = ContextCompat.getColor(app,R.color.textColor);
        greyTextColor = ContextCompat.getColor(app,R.color.greyTextColor);
        backgroundColor = ContextCompat.getColor(app,R.color.backgroundColor);
        rowMargin = (int) (getResources().getDimension(R.dimen.rowMargin));
        altRowColor = ContextCompat.getColor(app,R.color.altRowColor);

        // A resource scale factor is adjusted for the screen by DisplayHelper, which then turns it
        // into the ball size in pixels used by addBall.
        int iDefaultSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_Latest);
        int iSizeFactor = ballSizer.adjustForSize(iDefaultSizeFactor);
        ballSize = ballSizer.calcBallSize(iSizeFactor,true);
        if (debugLogging) {
            Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultSizeFactor);
            Log.d(TAG, "iBallSizeFactor:" + iSizeFactor);
            Log.d(TAG, "iBallSize:" + ballSize);
            Log.d(TAG, "iRowMargin:" + rowMargin);
        }

        SharedPreferences preferences = app.getPreferences();

        if (binding != null) {
            // Display Banner Ad
            // Main UI thread
            if (bannerAd != null){
                bannerAd.destroy();
            }

                bannerAd = new AdView(activity);
                // The banner ad unit id comes from preferences and falls back to the bundled id.
                String sBannerID = sp.getString(getString(R.string.latest_id), getString(R.string.AdMob_latest_ID));
                if (debugLogging){
                    Log.d(TAG,"sBannerID:latest_id:"+sBannerID);
                }
                bannerAd.setAdUnitId(sBannerID);
                binding.adContainer.post(this::loadBannerAd);

                // Native ads are shown only when the "latest" preference is true; the default is
                // false.
                boolean bAllow = preferences.getBoolean("latest", false);
                if (debugLogging) {
                    Log.d(TAG, "nativeAdsSP:bLatest:" + bAllow);
                }

                if (bAllow) {
                    // Display Native Ad
                    // Main UI thread
                    String sNativeID = sp.getString(getString(R.string.nativeLatest_id), getString(R.string.AdMob_native_ID));
                    if (debugLogging){
                        Log.d(TAG,"sBannerID:native_latest_id:"+sNativeID);
                    }
                    // Posted so the loader starts after the container is laid out. sNativeID is
                    // captured by the lambda.
                    binding.nativeAdContainer.post(()-> loadNativeAd(sNativeID));
                }

        }

        // Populate data with background thread
        loadData();

        // The prompt appears only when the app reports notifications disabled and the device runs
        // Android 13 or later.
        if (!app.isNotificationEnabled()) {
            if (debugLogging) {
                Log.d(TAG, "hasNotificationRights:false");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Show notification dialog
                showNotificationRationale();
            }
        }
    }

    static LatestResultsFragment newInstance() {
        return new LatestResultsFragment();
    }


    // add ball image to the row
    public void addBall(TableRow tableRow, String sLabel, int iResID) {
        // Square cell of ballSize pixels, centred in the row. Each call decodes and paints its own
        // bitmap, so the seven balls of a draw each get one.
        TableRow.LayoutParams params = new TableRow.LayoutParams(ballSize, ballSize);
        params.gravity = Gravity.CENTER;

        BitmapDrawable ball = createBallDrawable(iResID, sLabel);
        ImageView img = new ImageView(activity);
        img.setAdjustViewBounds(true);
        img.setLayoutParams(params);
        img.setImageDrawable(ball);

        tableRow.addView(img);
    }


    /**
     * Each call starts a new worker thread and replaces the reference in downloadThread. The
     * handler later delivers the result on the UI thread.
     */
    public void loadData() {
        String sURL = "https://apps.example/android/dailymillion/xml/current.xml";
        if (debugLogging) {
            Log.d(TAG, "sURL:" + sURL);
        }

        // When connected, the timestamp is recorded and the progress bar shown before the thread
        // starts; the handler hides the bar again.
        if (AppSettings.connected) {
            dataStore.updateLevelTimestamp(screenType);
            binding.progressBar.setVisibility(View.VISIBLE);
            downloadThread = new Thread(new DownloadXmlTask(sURL));
            downloadThread.start();

        } else {
            // When offline, the bar is hidden and a dialog that cannot be cancelled appears, with
            // only an OK button that dismisses it.
            if (binding != null) {
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
            try {
                // Prepare the alert box
                AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
                alertbox.setTitle(R.string.error_title);
                alertbox.setMessage(getString(R.string.err_no_internet));
                alertbox.setIcon(R.drawable.ic_nointernet);
                alertbox.setCancelable(false);

                // Set the ok button
                alertbox.setNegativeButton("OK",
                        (dialog, which) -> dismissDialog(dialog, which));

                // Display the alert
                AlertDialog dialog = alertbox.create();
                dialog.show();
            } catch (Exception e) {
                if (debugLogging) {
                    Log.e(TAG, "Show Dialog: " + e.getMessage());
                }
            }
        }
    }

    //region ***** Activity Life Cycle Methods *****
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (debugLogging) {
            Log.d(TAG, "onAttach");
        }
        // The activity is taken from getActivity rather than from the context argument.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debugLogging) {
            Log.d(TAG, "onCreate");
        }
        // The app, preference and data-store singletons are fetched before any view exists.
        app = MyApp.getInstance();
        sp = app.getPreferences();

        dataStore = AppPreferences.getInstance();

        // Recording the timestamp at creation means the interval that onResume checks starts
        // counting from this point.
        dataStore.updateLevelTimestamp(screenType);
    }

    public void displayResults(LatestData latestData) {

        int[] iColour = {greyTextColor,greyTextColor,greyTextColor};
        int[] iStyle = {Typeface.BOLD, Typeface.BOLD, Typeface.BOLD};

        if (binding != null) {
            //Display Draw Number
            binding.drawNumber.setGravity(Gravity.END);
            binding.drawNumber.setText(latestData.getDrawno());

            // Clear the display
            binding.prizeTable.removeAllViews();

            // Draw the table column heading
            addPrizeRow(getString(R.string.prizeGroup), getString(R.string.noOfWinningShares), getString(R.string.shareAmount), iColour, iStyle, ContextCompat.getColor(app, R.color.latestHeaderColor));

            //// Draw the table
            iColour[0] = textColor;
            iColour[1] = textColor;
            iColour[2] = textColor;
            iStyle[1] = Typeface.NORMAL;
            iStyle[2] = Typeface.NORMAL;

            // An updated value of "0" draws the seven prize rows with empty cells, except "not yet
            // available" in the middle column of the fourth row. Rows alternate backgroundColor
            // and altRowColor, starting and ending on backgroundColor.
            if (latestData.getUpdated().equals("0")) {
                addPrizeRow(getString(R.string.firstPrize), "", "", iColour, iStyle, backgroundColor);
                addPrizeRow(getString(R.string.secondPrize), "", "", iColour, iStyle, altRowColor);
                addPrizeRow(getString(R.string.thirdPrize), "", "", iColour, iStyle, backgroundColor);
                addPrizeRow(getString(R.string.fourthPrize), getString(R.string.msg_notyetavailable), "", iColour, iStyle, altRowColor);
                addPrizeRow(getString(R.string.fifthPrize), "", "", iColour, iStyle, backgroundColor);
                addPrizeRow(getString(R.string.sixthPrize), "", "", iColour, iStyle, altRowColor);
                addPrizeRow(getString(R.string.seventhPrize), "", "", iColour, iStyle, backgroundColor);

            } else {
                // Each row puts getPrizeN in the middle column and getWinnerN in the last column,
                // under the headings drawn above.
                addPrizeRow(getString(R.string.firstPrize), latestData.getPrize1(), latestData.getWinner1(), iColour, iStyle, backgroundColor);
                addPrizeRow(getString(R.string.secondPrize), latestData.getPrize2(), latestData.getWinner2(), iColour, iStyle, altRowColor);
                addPrizeRow(getString(R.string.thirdPrize), latestData.getPrize3(), latestData.getWinner3(), iColour, iStyle, backgroundColor);
                addPrizeRow(getString(R.string.fourthPrize), latestData.getPrize4(), latestData.getWinner4(), iColour, iStyle, altRowColor);
                addPrizeRow(getString(R.string.fifthPrize), latestData.getPrize5(), latestData.getWinner5(), iColour, iStyle, backgroundColor);
                addPrizeRow(getString(R.string.sixthPrize), latestData.getPrize6(), latestData.getWinner6(), iColour, iStyle, altRowColor);
                addPrizeRow(getString(R.string.seventhPrize), latestData.getPrize7(), latestData.getWinner7(), iColour, iStyle, backgroundColor);
            }

            // clear previous view
            binding.ballTable.removeAllViews();

            //Draw ball numbers
            TableRow tableRow = new TableRow(activity);
            TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5,5,5,0);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            tableRow.setLayoutParams(params);

            // The six numbers use the image returned for ("A", "1"), and the spec number uses the
            // image returned for ("S", "1"). All seven balls go into a single row.
            int iResID = BallImages.getInstance().getBallResource("A", "1");
            addBall(tableRow, latestData.getNo1(), iResID);
            addBall(tableRow, latestData.getNo2(), iResID);
            addBall(tableRow, latestData.getNo3(), iResID);
            addBall(tableRow, latestData.getNo4(), iResID);
            addBall(tableRow, latestData.getNo5(), iResID);
            addBall(tableRow, latestData.getNo6(), iResID);
            iResID = BallImages.getInstance().getBallResource("S", "1");
            addBall(tableRow, latestData.getSpec(), iResID);
            binding.ballTable.addView(tableRow);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (debugLogging) {
            Log.d(TAG, "onCreateView");
        }
        // The container and inflater are kept for createCell and showNativeAd. The binding and
        // rootView last until onDestroyView and onDestroy clear them.
        binding = FragmentLatestBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        this.container = container;
        this.layoutInflater = inflater;
        return rootView;
    }
    //endregion


    private class DownloadXmlTask implements Runnable {
         String url;

          public DownloadXmlTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // The message is obtained up front so that both the success path and the catch block
            // deliver it to the handler.
            final Message msg = handler.obtainMessage();

            try {
                URL u = new URL(url);
                // Opens the stream through the Firebase Performance wrapper, so the request is
                // also recorded by performance monitoring.
                InputStream is = FirebasePerfUrlConnection.openStream(u);
                InputSource input = new InputSource(is);

                List<LatestData> dataList;
                dataList = LatestParser.parse(input);

                // A null or empty parse result is reported as what 0, the same as a failure.
                if (dataList == null || dataList.isEmpty()) {
                    msg.what = 0;
                    if (debugLogging) {
                        Log.d(TAG, "DownloadXMLTask:failed");
                    }
                } else {
                    msg.what = 1;
                    msg.obj = dataList;
                    if (debugLogging) {
                        Log.d(TAG, "DownloadXMLTask:success");
                    }
                }
                msg.sendToTarget();

            } catch (Exception e) {
                // Any exception while opening, parsing or sending turns into what 0 and is logged
                // even when debug logging is off.
                msg.what = 0;
                msg.sendToTarget();
                Log.e(TAG,"DownloadXMLTask:"+ e.getMessage());
            }
        }

    }
    /**
     * Used as the rationale dialog's No handler; it only dismisses.
     */
    private static void dismissPermissionDialog(DialogInterface dialog, @SuppressWarnings("unused") int which) {
        dialog.dismiss();
    }

    /**
     * Used as the OK handler of the no-internet dialog; it only dismisses.
     */
    private static void dismissDialog(DialogInterface dialog, @SuppressWarnings("unused") int which) {
        dialog.dismiss();
    }
}
