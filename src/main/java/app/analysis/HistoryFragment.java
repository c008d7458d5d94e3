/*
 * Shows a table of past draws, each with a draw label and seven ball images. onCreate reads the
 * preference values and decides whether advanced features are active. onViewCreated measures
 * sizes, pre-renders the ball bitmaps, sets up the banner ad and starts the first load.
 * loadHistory picks an XML file from the static advanced flag and downloads and parses it on a
 * plain thread. The thread sends a Message to a main-looper Handler, which either renders the rows
 * or shows a no-data message. onResume rechecks the advanced timeout and reloads when
 * AppPreferences reports that the screen's interval has passed.
 */
package app.analysis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import databinding.HistoryBinding;

import lottery.HistoryData;
import lottery.HistoryParser;

import net.gallatia.dailymillion.MyApp;

import org.xml.sax.InputSource;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class HistoryFragment extends Fragment {
    private static final String LOG_TAG = HistoryFragment.class.getName();
    private final boolean debug = AppSettings.debugEnabled;
    private final int rowLimitValue = 1;
    /**
     * Index n - 1 holds the pre-rendered image for ball number n, from 1 to 39; bonusBalls uses
     * the same layout with the special ball artwork.
     */
    private final ArrayList mainBalls = new ArrayList();
    private final ArrayList bonusBalls = new ArrayList();
    private Activity activity;
    private SharedPreferences prefs;
    private AppPreferences appSettings;
    private HistoryBinding binding;
    private ViewGroup container;
    private View rootView;
    private LayoutInflater inflater;
    private MyApp app;
    private String advBonus;
    /**
     * Hours that an accepted advanced mode lasts, read in onCreate with 24 as the default.
     */
    private long advTimeoutHours;
    private boolean advHistory = false;
    private AdView adView;
    /**
     * Holds only the most recent download thread; onDestroy interrupts that one if it is still
     * running.
     */
    private Thread downloadThread;
    private int rowMargin;
    private int ballSize;
    private int ballFontSize;
    private int rowCounter;
    /**
     * Draws arrive in parsed order; false makes renderRows reverse them before drawing.
     */
    private boolean sortAscending = true;
    private int altRowColor;
    private int textColor;
    private String noDataMessage;
    /**
     * Static, so the value is shared by all instances of this fragment and outlives any single
     * one; loadHistory reads it to choose the file.
     */
    private static boolean advancedFeaturesEnabled;
    /**
     * Runs on the main thread. 0 means no data or a failed download, and 1 carries the parsed
     * list. Both cases hide the progress bar.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Also checks activity, because a late message can arrive after onDetach
                    // cleared it.
                    if (HistoryFragment.this.activity != null) HistoryFragment.this.showMessage(HistoryFragment.this.noDataMessage);
                    break;
                case 1:
                    if (msg.obj != null) {
                        List entries = (List) msg.obj;
                        HistoryFragment.this.renderRows(entries);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }

            // binding is null after onDestroyView, so a download finishing late leaves the
            // released views alone.
            if (HistoryFragment.this.binding != null) HistoryFragment.this.binding.progressBar.setVisibility(View.INVISIBLE);
        }
    };

    public HistoryFragment() {
    }

    static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    /**
     * Clears the table first, so each load replaces the previous rows instead of appending to
     * them. Collections.reverse changes the received list in place.
     */
    private void renderRows(List entries) {
        if (this.binding != null) {
            this.binding.historyList.removeAllViews();
            // Striping restarts with the first row of each load.
            this.rowCounter = 1;
            if (!this.sortAscending) {
                Collections.reverse(entries);
            }

            for (HistoryData entry : (List<HistoryData>) entries) {
                this.addDrawRow(entry, this.binding.historyList);
            }

        }
    }

    /**
     * Acts only when the advHistory preference is true and the user has accepted. If the timeout
     * has passed, it clears the acceptance, turns the flag off, reloads the default file and shows
     * the advanced menu item again. If the flag was still off, it turns it on, reloads and hides
     * that item. If advanced mode is already on and still valid, nothing changes.
     */
    private void toggleAdvancedFeatures() {
        this.advHistory = this.prefs.getBoolean("advHistory", false);
        if (this.debug) {
            Log.d(LOG_TAG, "ToggleAdvancedFeatures:bRCAdvancedFeatures:" + this.advHistory);
        }

        if (this.debug) {
            Log.d(LOG_TAG, "ToggleAdvancedFeatures:isAdvancedFeaturesEnabled:" + advancedFeaturesEnabled);
        }

        boolean bUserAcceptedAdvancedFeatures = AppPreferences.getInstance().isAdvancedAccepted();
        if (this.debug) {
            Log.d(LOG_TAG, "ToggleAdvancedFeatures:bUserAcceptedAdvancedFeatures:" + bUserAcceptedAdvancedFeatures);
        }

        if (this.advHistory) {
            if (bUserAcceptedAdvancedFeatures) {
                if (this.debug) {
                    Log.d(LOG_TAG, "ToggleAdvancedFeatures:longerHour:" + AppPreferences.getInstance().isAdvancedTimedOut(this.advTimeoutHours));
                }

                if (AppPreferences.getInstance().isAdvancedTimedOut(this.advTimeoutHours)) {
                    if (this.debug) {
                        Log.d(LOG_TAG, "ToggleAdvancedFeatures:timeOuted");
                    }

                    AppPreferences.getInstance().setAdvancedAccepted(false);
                    advancedFeaturesEnabled = false;
                    this.loadHistory();
                    if (AppSettings.menu != null) {
                        AppSettings.menu.findItem(net.gallatia.dailymillion.R.id.action_advanced).setVisible(true);
                    }
                } else if (!advancedFeaturesEnabled) {
                    advancedFeaturesEnabled = true;
                    this.loadHistory();
                    if (AppSettings.menu != null) {
                        AppSettings.menu.findItem(net.gallatia.dailymillion.R.id.action_advanced).setVisible(false);
                    }
                }
            } else if (this.debug) {
                Log.d(LOG_TAG, "ToggleAdvancedFeatures:User not accepted yet");
            }
        }

    }

    /**
     * The row is split 25/75 by layout weight between the draw label and an inner table of balls.
     * A draw number holding a space is shown through the histDrawNoDrawDate format with its first
     * two parts; otherwise it is shown as it is.
     */
    private void addDrawRow(HistoryData entry, TableLayout tableView) {
        TableRow row = new TableRow(this.activity);
        // rowCounter starts at 1 in onViewCreated and renderRows, so the first row stays plain and
        // every second row gets the alternate colour.
        if (this.rowCounter % 2 == 0) {
            row.setBackgroundColor(this.altRowColor);
        }

        ++this.rowCounter;
        row.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TableRow.LayoutParams tlrp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.25F);
        tlrp.gravity = Gravity.CENTER;
        TextView label = (TextView) this.inflater.inflate(net.gallatia.dailymillion.R.layout.label_small, this.container, false);
        String[] splitDate = entry.getDrawno().split(" ");
        if (splitDate.length > 1) {
            label.setText(String.format(this.getString(net.gallatia.dailymillion.R.string.histDrawNoDrawDate), splitDate[0], splitDate[1]));
        } else {
            label.setText(entry.getDrawno());
        }

        label.setGravity(Gravity.CENTER);
        label.setLayoutParams(tlrp);
        label.setTextColor(this.textColor);
        row.addView(label);
        TableLayout ballLayout = new TableLayout(this.activity);
        ballLayout.setStretchAllColumns(true);
        ballLayout.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tlrp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.75F);
        tlrp.gravity = Gravity.CENTER;
        ballLayout.setLayoutParams(tlrp);
        TableRow ballRow = new TableRow(this.activity);
        ballRow.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each number is parsed and used as a 1-based index: "7" selects mainBalls.get(6). A value
        // outside 1 to 39 throws IndexOutOfBoundsException, and non-numeric text throws
        // NumberFormatException.
        this.addBall(ballRow, (BitmapDrawable) this.mainBalls.get(Integer.parseInt(entry.getNo1()) - 1));
        this.addBall(ballRow, (BitmapDrawable) this.mainBalls.get(Integer.parseInt(entry.getNo2()) - 1));
        this.addBall(ballRow, (BitmapDrawable) this.mainBalls.get(Integer.parseInt(entry.getNo3()) - 1));
        this.addBall(ballRow, (BitmapDrawable) this.mainBalls.get(Integer.parseInt(entry.getNo4()) - 1));
        this.addBall(ballRow, (BitmapDrawable) this.mainBalls.get(Integer.parseInt(entry.getNo5()) - 1));
        this.addBall(ballRow, (BitmapDrawable) this.mainBalls.get(Integer.parseInt(entry.getNo6()) - 1));
        // The seventh ball uses the special artwork set, indexed by getSpec the same way.
        this.addBall(ballRow, (BitmapDrawable) this.bonusBalls.get(Integer.parseInt(entry.getSpec()) - 1));
        ballLayout.addView(ballRow);
        row.addView(ballLayout);
        tableView.addView(row);
    }

    /**
     * Stops the swipe spinner at once; the separate progress bar shows the download still in
     * progress.
     */
    private void refresh() {
        this.loadHistory();
        this.binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * Runs through adContainer.post from onViewCreated, so the container has been laid out before
     * the app supplies an ad size.
     */
    private void loadAd() {
        if (this.binding != null) {
            this.binding.adContainer.removeAllViews();
            this.binding.adContainer.addView(this.adView);
            AdRequest adRequest = (new AdRequest.Builder()).build();
            AdSize adSize = this.app.getAdSize();
            this.adView.setAdSize(adSize);
            this.adView.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.debug) {
            Log.d(LOG_TAG, "onDestroy");
        }

        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }

        if (this.downloadThread != null) {
            // The thread is never posted to the handler, so only the interrupt below acts on a
            // running download.
            this.handler.removeCallbacks(this.downloadThread);
            if (this.downloadThread.isAlive()) {
                this.downloadThread.interrupt();
                this.downloadThread = null;
            }

            if (this.debug) {
                Log.d(LOG_TAG, "downloadXMLThread.interrupt()");
            }
        }

        if (this.rootView != null) {
            this.rootView = null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.debug) {
            Log.d(LOG_TAG, "onDestroyView");
        }

        if (this.adView != null) {
            this.adView.removeAllViews();
        }

        if (this.binding != null) {
            // Clears the rows and the ad container before dropping binding, so no views are
            // referenced after the view is destroyed.
            this.binding.historyList.removeAllViews();
            this.binding.adContainer.removeAllViews();
            this.binding = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.debug) {
            Log.d(LOG_TAG, "onDetach");
        }

        this.activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.debug) {
            Log.d(LOG_TAG, "onPause");
        }

        if (this.adView != null) {
            this.adView.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.debug) {
            Log.d(LOG_TAG, "onResume");
        }

        // Runs before the interval check, so a reload below already uses the current advanced
        // flag.
        this.toggleAdvancedFeatures();
        if (AppSettings.viewPager != null) {
            AppSettings.viewPager.setUserInputEnabled(true);
        }

        // Reload the data when the screen has not been refreshed for a while
        if (this.appSettings.hasStartedOverInterval(1)) {
            if (this.debug) {
                Log.d(LOG_TAG, "appStartedOverMinutes:loadData");
            }

            // Stamped before loading, so several resumes in a row do not each start a download.
            this.appSettings.updateLevelTimestamp(1);
            this.loadHistory();
        }

        if (this.adView != null) {
            this.adView.resume();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.debug) {
            Log.d(LOG_TAG, "onViewCreated");
        }

        if (this.binding != null) {
            this.binding.swipeRefresh.setOnRefreshListener(() -> HistoryFragment.this.refresh());
        }

        this.textColor = this.getResources().getColor(net.gallatia.dailymillion.R.color.textColor);
        this.ballFontSize = (int) this.getResources().getDimension(net.gallatia.dailymillion.R.dimen.BallFontSize);
        this.rowMargin = (int) this.getResources().getDimension(net.gallatia.dailymillion.R.dimen.rowMargin);
        this.noDataMessage = this.getString(net.gallatia.dailymillion.R.string.msg_no_data_found);
        this.altRowColor = this.getResources().getColor(net.gallatia.dailymillion.R.color.altRowColor);
        DisplayHelper displayHelper = DisplayHelper.getInstance();
        int iDefaultBallSizeFactor = this.getResources().getInteger(net.gallatia.dailymillion.R.integer.BallScaleFactor_History);
        // DisplayHelper adjusts the resource factor for the screen and turns it into a square
        // pixel size that addBall uses for every image.
        int iBallSizeFactor = displayHelper.adjustForSize(iDefaultBallSizeFactor);
        this.ballSize = displayHelper.calcBallSize(iBallSizeFactor, false);
        if (this.debug) {
            Log.d(LOG_TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        }

        if (this.debug) {
            Log.d(LOG_TAG, "iBallSizeFactor:" + iBallSizeFactor);
        }

        if (this.debug) {
            Log.d(LOG_TAG, "iBallSize:" + this.ballSize);
        }

        this.rowCounter = 1;
        BallImages ballImages = BallImages.getInstance();
        int i;
        int ballResId;
        // Pre-render numbered ball images for the regular and the special numbers
        if (this.mainBalls.isEmpty()) {
            ballResId = ballImages.getBallResource("A", "01");

            for (i = 1; i <= 39; ++i) {
                this.mainBalls.add(this.makeBallDrawable(ballResId, Integer.toString(i)));
            }
        }

        if (this.bonusBalls.isEmpty()) {
            ballResId = ballImages.getBallResource("S", "01");

            for (i = 1; i <= 39; ++i) {
                this.bonusBalls.add(this.makeBallDrawable(ballResId, Integer.toString(i)));
            }
        }

        if (this.binding != null) {
            // A recreated view replaces the old AdView, and the old one is destroyed first.
            if (this.adView != null) {
                this.adView.destroy();
            }

            this.adView = new AdView(this.activity);
            // The ad unit comes from the preference keyed by the history_id string, with the
            // AdMob_latest_ID string as fallback.
            String sBannerID = this.prefs.getString(this.getString(net.gallatia.dailymillion.R.string.history_id), this.getString(net.gallatia.dailymillion.R.string.AdMob_latest_ID));
            if (this.debug) {
                Log.d(LOG_TAG, "sBannerID:history_id:" + sBannerID);
            }

            this.adView.setAdUnitId(sBannerID);
            this.binding.adContainer.post(() -> HistoryFragment.this.loadAd());
        }

        this.loadHistory();
    }

    /**
     * Every ball is a fixed ballSize square with rowMargin above and below, centred in its cell.
     */
    public void addBall(TableRow tr, BitmapDrawable bdBall) {
        TableRow.LayoutParams tlrp = new TableRow.LayoutParams(this.ballSize, this.ballSize);
        tlrp.gravity = Gravity.CENTER;
        tlrp.setMargins(0, this.rowMargin, 0, this.rowMargin);
        ImageView iv = new ImageView(this.activity);
        iv.setLayoutParams(tlrp);
        iv.setAdjustViewBounds(true);
        iv.setImageDrawable(bdBall);
        tr.addView(iv);
    }

    /**
     * Advanced mode requests "history" + advBonus + ".xml" (advBonus defaults to "200"); otherwise
     * it requests history100.xml. The same value fills the title. Each call starts a new thread.
     * When AppSettings.connected is false, a non-cancelable dialog is shown instead; any exception
     * from building it, for example with activity already null, is only logged.
     */
    public void loadHistory() {
        String bonus;
        if (advancedFeaturesEnabled) {
            bonus = this.advBonus;
        } else {
            bonus = "100";
        }

        final String sURL = "https://apps.lotteryapp.example/android/dailymillion/" + "/xml/" + "history" + bonus + ".xml";
        this.binding.title.setText(String.format(this.getString(net.gallatia.dailymillion.R.string.hist_title), bonus));
        if (this.debug) {
            Log.d(LOG_TAG, "sURL:" + sURL);
        }

        if (AppSettings.connected) {
            if (this.binding != null) {
                this.binding.progressBar.setVisibility(View.VISIBLE);
            }

            this.downloadThread = new Thread(new DownloadXmlTask(sURL));
            this.downloadThread.start();
        } else {
            if (this.binding != null) {
                this.binding.progressBar.setVisibility(View.INVISIBLE);
            }

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(net.gallatia.dailymillion.R.string.error_title);
                builder.setMessage(this.getString(net.gallatia.dailymillion.R.string.err_no_internet));
                builder.setIcon(net.gallatia.dailymillion.R.drawable.ic_nointernet);
                builder.setCancelable(false);
                builder.setNegativeButton("OK", HistoryFragment::dismissDialog);
                builder.create().show();
            } catch (Exception e) {
                if (this.debug) {
                    Log.e(LOG_TAG, "Show Dialog: " + e.getMessage());
                }
            }

        }
    }

    /**
     * Needs both activity and rootView, so a message arriving after detach or onDestroy is
     * dropped.
     */
    public void showMessage(String message) {
        if (this.activity != null && this.rootView != null) {
            // API 30 and later use a Snackbar; older versions use a Toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Snackbar.make(this.rootView, message, Snackbar.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The decoded resource is copied into a mutable ARGB_8888 bitmap, because Canvas can draw only
     * on a mutable bitmap. Each call yields an independent image.
     */
    public BitmapDrawable makeBallDrawable(int ballId, String number) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), ballId).copy(Bitmap.Config.ARGB_8888, true);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(0.0F);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A negative font size means: derive it from the ball image size
        textPaint.setTextSize(this.ballFontSize < 0 ? Math.min(width, height) / 2 : this.ballFontSize);
        Canvas canvas = new Canvas(bitmap);
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically. With ascent -20 and descent 5 the baseline falls 7.5 px below the middle.
        canvas.drawText(number, width / 2.0F, height / 2.0F - (textPaint.descent() + textPaint.ascent()) / 2.0F, textPaint);
        return new BitmapDrawable(this.getResources(), bitmap);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.debug) {
            Log.d(LOG_TAG, "onAttach");
        }

        // Cached for building views and dialogs; onDetach sets it back to null.
        this.activity = this.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.debug) {
            Log.d(LOG_TAG, "onCreate");
        }

        this.app = MyApp.getInstance();
        this.prefs = this.app.getPreferences();
        this.appSettings = AppPreferences.getInstance();
        // Stamps screen type 1 now, so onResume's interval check counts from this fragment's
        // creation.
        this.appSettings.updateLevelTimestamp(1);
        // Read from the default SharedPreferences, while the advanced values below come from the
        // app's own preferences object.
        this.sortAscending = PreferenceManager.getDefaultSharedPreferences(this.app).getBoolean("SORTED_BY_ASCENDING", true);
        this.advBonus = this.prefs.getString("advBonus", "200");
        this.advHistory = this.prefs.getBoolean("advHistory", false);
        this.advTimeoutHours = this.prefs.getLong("advTimeoutHr", 24L);
        // Turns the static flag on only while acceptance is still valid; it is not turned off
        // here, which toggleAdvancedFeatures does on timeout.
        if (this.appSettings.isAdvancedAccepted()) {
            if (!this.appSettings.isAdvancedTimedOut(this.advTimeoutHours)) {
                advancedFeaturesEnabled = true;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.debug) {
            Log.d(LOG_TAG, "onCreateView");
        }

        this.binding = HistoryBinding.inflate(inflater, container, false);
        this.rootView = this.binding.getRoot();
        // Kept for addDrawRow, which inflates each draw label with this inflater and parent but
        // does not attach it.
        this.container = container;
        this.inflater = inflater;
        this.setHasOptionsMenu(true);
        return this.rootView;
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Runs off the main thread. It takes its Message from the fragment's handler, so sendToTarget
     * delivers the result on the main thread.
     */
    private class DownloadXmlTask implements Runnable {
        private final String url;

        public DownloadXmlTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            Message msg = HistoryFragment.this.handler.obtainMessage();

            try {
                URL url = new URL(this.url);
                InputSource source = new InputSource(FirebasePerfUrlConnection.openStream(url));
                List entries = HistoryParser.parse(source);
                // A null or empty parse result is reported as what 0, the same as a failed
                // download.
                if (entries != null && !entries.isEmpty()) {
                    msg.what = 1;
                    msg.obj = entries;
                    if (HistoryFragment.this.debug) {
                        Log.d(HistoryFragment.LOG_TAG, "DownloadXMLTask:success");
                    }
                } else {
                    msg.what = 0;
                    if (HistoryFragment.this.debug) {
                        Log.d(HistoryFragment.LOG_TAG, "DownloadXMLTask:failed");
                    }
                }

                msg.sendToTarget();
            } catch (Exception e) {
                msg.what = 0;
                msg.sendToTarget();
                Log.e(HistoryFragment.LOG_TAG, "DownloadXMLTask:" + e.getMessage());
            }

        }
    }
}
