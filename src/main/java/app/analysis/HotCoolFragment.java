/*
 * Downloads an XML feed of number statistics on a background thread, parses it into StatRecord
 * entries and passes the list to a main-thread Handler. The Handler draws a table of 39 numbered
 * balls, each with two counts under it, and sets two average lines. onViewCreated sets the colors,
 * sizes, the 39 ball drawables and a banner ad before it calls loadData, because showStatistics
 * reads all of those fields. binding lives from onCreateView until onDestroyView, so the Handler
 * and loadAd check it for null: a download can finish after the view is gone. activity is held
 * from onAttach until onDetach and serves as the Context for the rows, cells, ad view and dialog
 * built in code.
 */
package app.analysis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.gallatia.dailymillion.MyApp;
import net.gallatia.dailymillion.R;

import databinding.HotCoolBinding;

import lottery.StatRecord;
import lottery.XmlStatsParser;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Shows the statistics screen. newInstance creates it with no arguments.
 */
public class HotCoolFragment extends Fragment {

    public static final String TAG = HotCoolFragment.class.getName();
    /**
     * Read once when the instance is built, so later changes to AppSettings.debugEnabled do not
     * reach an existing fragment.
     */
    private final boolean debug = AppSettings.debugEnabled;
    /**
     * Index i holds the drawable for number i + 1. onViewCreated appends to it, and addBallCell
     * looks a ball up as number - 1.
     */
    private final ArrayList<Drawable> ballDrawables = new ArrayList<>();
    private final int initialValue = 1;
    private final int startValue = 0;

    private Activity activity;
    /**
     * Kept from onCreateView so showStatistics can inflate label_small cells with container's
     * layout params without attaching them to it.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private HotCoolBinding binding;
    private AppPreferences appPreferences;

    private SharedPreferences prefs;
    private MyApp app;
    private AdView adView;

    private int redColor;
    private int blueColor;
    private String noDataMessage;
    private Drawable ballBackground;
    private int ballFontSize;
    private int ballSize;
    private int rowMargin;

    private View rootView;

    /**
     * Holds the thread started by the latest loadData call, so onDestroy can interrupt it.
     */
    private Thread downloadThread;


    /**
     * Bound to the main looper, so table and message updates run on the UI thread. what 1 carries
     * the parsed list in obj; what 0 means no data or a failure.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            // The progress bar is hidden for every message before the switch, whether it is
            // success or failure.
            if (binding != null) {
                binding.progressBar.setVisibility(View.INVISIBLE);
            }

            switch (msg.what) {

                case 1:
                    if (msg.obj != null) {
                        // The only sender of what 1 is DownloadXmlTask, which puts the parsed
                        // List<StatRecord> in obj.
                        List<StatRecord> statList = (List<StatRecord>) msg.obj;
                        showStatistics(statList);
                    }

                    break;

                case 0:

                    // activity becomes null after onDetach, so a late failure message is dropped.
                    if (activity != null) {
                        showMessage(noDataMessage);
                    }

                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    };

////////////////////////
//////////// Method
//////////////////////

    private void showStatistics(List<StatRecord> statList) {

        // Rebuilds the table from statList. It returns at once if the view was destroyed before
        // the download finished.
        if (binding == null) {
            return;
        }

        // Clears earlier rows so a refresh replaces the table instead of appending a second copy.
        binding.table.removeAllViews();
        TableRow trRef = null;
        TableRow trValue = null;
        appPreferences.updateLevelTimestamp(2);

        double maxValue = 0;
        int iTotalOpen = 0;
        int iAvgOpen = 0;
        int iTotalUnopen = 0;
        int iAvgUnopen = 0;

        // One slot per ball. A 40th record would throw ArrayIndexOutOfBoundsException on the first
        // store.
        double[] dOpen = new double[39];
        double[] dUnopen = new double[39];

        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(1, 1, 0, 1);
        params.gravity = Gravity.CENTER;

        // These first rows are never shown: index 0 satisfies index % 7 == 0, so the loop replaces
        // them before adding any cell.
        trRef = new TableRow(activity);
        trRef.setLayoutParams(params);
        trValue = new TableRow(activity);
        trValue.setLayoutParams(params);

        int index = 0;
        for (StatRecord record : statList) {

            // Every 7 balls start a new pair of rows (balls, counts)
            if (index % 7 == 0) {
                trRef = new TableRow(activity);
                trRef.setLayoutParams(params);
                trValue = new TableRow(activity);
                trValue.setLayoutParams(params);
            }

            /** Table cell */
            addBallCell(trRef, record.getNumber(), record.getUnopenCount());

            // Each record's two counts share one nested table, so at weight 0.5 each they split
            // the cell under the ball evenly.
            TableLayout tableNested = new TableLayout(activity);
            TableRow trNested = new TableRow(activity);

            TableRow.LayoutParams paramsNested = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            trNested.setLayoutParams(paramsNested);
            trNested.setGravity(Gravity.CENTER);

            TextView tvOpen = (TextView) inflater.inflate(R.layout.label_small, container, false);
            TableRow.LayoutParams paramsOpen = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
            paramsOpen.gravity = Gravity.CENTER_HORIZONTAL;
            tvOpen.setLayoutParams(paramsOpen);
            tvOpen.setText(record.getOpenCount());
            tvOpen.setTextColor(redColor);
            // A highlight of "Yes", in any letter case, inverts the label to white text on a red
            // background. Any other value keeps red text.
            if (record.getOpenHighlight().equalsIgnoreCase("Yes")) {
                tvOpen.setBackgroundColor(redColor);
                tvOpen.setTextColor(Color.WHITE);
            }
            tvOpen.setGravity(Gravity.CENTER);

            // A count that is not numeric throws NumberFormatException here. Nothing in this
            // method catches it.
            dOpen[index] = Double.parseDouble(record.getOpenCount());

            TextView tvUnopen = (TextView) inflater.inflate(R.layout.label_small, container, false);
            TableRow.LayoutParams paramsUnopen = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
            paramsUnopen.gravity = Gravity.CENTER_HORIZONTAL;
            tvUnopen.setLayoutParams(paramsUnopen);
            tvUnopen.setText(record.getUnopenCount());
            tvUnopen.setTextColor(blueColor);
            if (record.getUnopenHighlight().equalsIgnoreCase("Yes")) {
                tvUnopen.setBackgroundColor(blueColor);
                tvUnopen.setTextColor(Color.WHITE);
            }
            tvUnopen.setGravity(Gravity.CENTER);

            dUnopen[index] = Double.parseDouble(record.getUnopenCount());
            maxValue = dUnopen[index] > maxValue ? dUnopen[index] : maxValue;
            maxValue = dOpen[index] > maxValue ? dOpen[index] : maxValue;

            trNested.addView(tvOpen);
            trNested.addView(tvUnopen);
            tableNested.addView(trNested);

            trValue.addView(tableNested);

            // A row pair joins the table as soon as it is created, at indexes 0, 7, 14 and so on.
            // Cells added later to the same rows still show. With 39 records that gives six pairs:
            // five of 7 balls and one of 4.
            if (index % 7 == 0) {
                binding.table.addView(trRef);
                binding.table.addView(trValue);
            }

            index++;

            // Totals are summed as ints only for the averages below.
            iTotalOpen += Integer.parseInt(record.getOpenCount());
            iTotalUnopen += Integer.parseInt(record.getUnopenCount());

        }

        // Divides by the fixed 39, not by statList.size(), using integer division. For example, a
        // total of 1000 gives 25, not 25.6.
        iAvgOpen = iTotalOpen / 39;
        iAvgUnopen = iTotalUnopen / 39;
        // Passes the literal "100" and the average as the two arguments of the stat_avgopen format
        // string.
        binding.avgOpenText.setText(String.format(getString(R.string.stat_avgopen), "100", iAvgOpen));
        binding.avgUnopenText.setText(String.format(getString(R.string.stat_avgunopen), "100", iAvgUnopen));

    }

    /**
     * Adds one ball to tRow, wrapped in a centered LinearLayout. number must parse to a value from
     * 1 to 39 to find a drawable in ballDrawables.
     */
    private void addBallCell(TableRow tRow, String number, String unopenCount) {

        // --- Linear Layout to align and center layout in table --
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        TableRow.LayoutParams paramsLL = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLL.setMargins(1, 0, 1, 0);

        linearLayout.setLayoutParams(paramsLL);

        // Exact string match: only the text "0" gets the round border, so "00" would not.
        if (unopenCount.equals("0")) {
            linearLayout.setBackground(ballBackground);
        }

        // The ball is a ballSize square, with rowMargin above and below it for row spacing.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ballSize, ballSize);
        params.gravity = Gravity.CENTER;
        params.setMargins(1, rowMargin, 1, rowMargin);

        ImageView imgView = new ImageView(activity);

        imgView.setImageDrawable(ballDrawables.get(Integer.parseInt(number) - 1));
        imgView.setAdjustViewBounds(true);
        imgView.setLayoutParams(params);

        linearLayout.addView(imgView);
        tRow.addView(linearLayout);


    }


    private void onRefresh() {
        // The swipe indicator is cleared right after the download starts. loadData's progress bar
        // shows the loading state instead.
        loadData();
        binding.swipeRefresh.setRefreshing(false);
    }


    private void loadAd() {

        // Can run after onDestroyView because it is posted from onViewCreated.
        if (binding == null) {
            return;
        }

        // Removes any earlier child so the container holds only this adView.
        binding.adContainer.removeAllViews();
        binding.adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = app.getAdSize();
        // The size is set before loadAd, and adView was created with its unit id before this call
        // was posted.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

    }


    /**
     * Draws number onto the image from drawableResource. The decoded bitmap is copied to a mutable
     * ARGB_8888 one because a Canvas can only draw into a mutable bitmap.
     */
    private BitmapDrawable createBallDrawable(int drawableResource, String number) {

        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableResource);
        Bitmap workingBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0);

        int width = workingBitmap.getWidth();
        int height = workingBitmap.getHeight();

        int setFontSize = ballFontSize;

        // A negative ballFontSize means half the smaller bitmap side. For example, a 120x100
        // bitmap gets a text size of 50.
        paint.setTextSize(setFontSize < 0 ? (Math.min(width, height) / 2) : setFontSize);

        Canvas canvas = new Canvas(workingBitmap);
        // ascent is negative and descent positive, so subtracting their average centers the glyphs
        // vertically. For example, height 100, ascent -30 and descent 8 give 50 + 11 + 1 = 62.
        float yPos = (height / 2f) - ((paint.descent() + paint.ascent()) / 2) + 1; // Add 1(px) down for better position
        canvas.drawText(number, width / 2f, yPos, paint);

        return new BitmapDrawable(getResources(), workingBitmap);
    }


//////////////
//// Override


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (debug) Log.d(TAG, "===================" + TAG + "===================");

        if (debug) Log.d(TAG, "onAttach");
        // This stays the Context for views built in code until onDetach clears it.
        activity = getActivity();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (debug) Log.d(TAG, "onCreate()");

        // onViewCreated later reads app for colors and prefs for the banner id.
        app = MyApp.getInstance();
        prefs = app.getPreferences();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Both references are kept until onDestroyView clears binding and onDestroy clears
        // rootView.
        binding = HotCoolBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();

        this.container = container;
        this.inflater = inflater;

        return rootView;
    }

    /**
     * Sets up the fields showStatistics needs, prepares the ad, then starts the first load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        if (binding != null) {
            binding.swipeRefresh.setOnRefreshListener(this::onRefresh);
        }

        appPreferences = AppPreferences.getInstance();

        // Colors come from the application context, so they do not depend on the activity theme.
        redColor = ContextCompat.getColor(app, R.color.redTextColor);
        blueColor = ContextCompat.getColor(app, R.color.blueTextColor);

        // getDimension returns pixels as a float, and the cast drops the fraction.
        ballFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        rowMargin = (int) getResources().getDimension(R.dimen.rowMargin);

        noDataMessage = getString(R.string.msg_no_data_found);

        ballBackground = ResourcesCompat.getDrawable(getResources(), R.drawable.round_border_filled, null);

        DisplayHelper displayHelper = DisplayHelper.getInstance();
        // The base ball factor comes from a resource. DisplayHelper adjusts it and turns it into
        // ballSize.
        int iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_HotCool);
        int iBallSizeFactor = displayHelper.adjustForSize(iDefaultBallSizeFactor);
        ballSize = displayHelper.calcBallSize(iBallSizeFactor, false);

        if (debug) {
            Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        }

        if (debug) {
            Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
        }

        if (debug) {
            Log.d(TAG, "iBallSize:" + ballSize);
        }


        // --- Prepare Banner Ad ---
        if (binding != null) {

            // If the view is recreated while this instance survives, the old ad view is destroyed
            // first, so only one stays live.
            if (adView != null) {
                adView.destroy();
            }

            adView = new AdView(activity);
            // The banner id is read from preferences under the analysis_id key. It falls back to
            // the AdMob_latest_ID string when that key is absent.
            String sBannerID = prefs.getString(getString(R.string.analysis_id), getString(R.string.AdMob_latest_ID));
            if (debug) Log.d(TAG, "sBannerID:analysisId:" + sBannerID);

            adView.setAdUnitId(sBannerID);
            // Posting delays the ad load until the container has been processed by its message
            // queue.
            binding.adContainer.post(this::loadAd);
        }

        BallImages ballImages = BallImages.getInstance();
        int drawableBallId = ballImages.getBallResource("A", "1");

        /** Prepare number balls. */
        for (int i = 1; i <= 39; i++) {
            // All 39 balls use the same base image, with only the drawn number changing.
            ballDrawables.add(createBallDrawable(drawableBallId, Integer.toString(i)));
        }

        // Stretching lets the seven ball cells of a row share the full width.
        binding.table.setStretchAllColumns(true);

        // Called last, since the Handler's drawing depends on every field set above.
        loadData();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (debug) Log.d(TAG, "OnResume");

        // Passes the fragment's resume and pause on to the ad view.
        if (adView != null) {
            adView.resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (debug) Log.d(TAG, "onPause");

        if (adView != null) {
            adView.pause();
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (debug) Log.d(TAG, "OnDestroyView");

        // Detaches the ad view from the dying hierarchy. A null binding also makes the Handler and
        // loadAd skip UI work.
        if (binding != null) {
            binding.adContainer.removeAllViews();
            binding = null;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debug) Log.d(TAG, "onDestroy");

        // The ad view lives until the fragment itself is destroyed, not only its view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (downloadThread != null) {
            handler.removeCallbacks(downloadThread);
            // Interrupts the thread only while it is still running. A message it has already
            // queued is handled by the Handler's null checks.
            if (downloadThread.isAlive()) {
                downloadThread.interrupt();
                downloadThread = null;
            }

            if (debug) Log.d(TAG, "downloadXMLThread.interrupt()");
        }

        if (rootView != null) {
            rootView = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (debug) Log.d(TAG, "onDetach");
        activity = null;
    }

////////////
///// Methods


    public void loadData() {

        // Show it on logcat for debugging
        if (debug) Log.d(TAG, "sURL:" + "https://apps.example/android/dailymillion/xml/hotcool_100.xml");

        // AppSettings.connected decides whether to download now or show the no-internet dialog.
        if (AppSettings.connected) {

            if (binding != null) {
                binding.progressBar.setVisibility(View.VISIBLE);
            }

            // Each call starts a new thread. The field keeps only the newest, so onDestroy can
            // interrupt only that one.
            downloadThread = new Thread(new DownloadXmlTask("https://apps.example/android/dailymillion/xml/hotcool_100.xml"));
            downloadThread.start();

        } else {

            if (binding != null) {
                binding.progressBar.setVisibility(View.INVISIBLE);
            }

            try {

                // Any failure while building or showing the dialog is caught and only logged.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.error_title);
                builder.setMessage(getString(R.string.err_no_internet));
                builder.setIcon(R.drawable.ic_nointernet);
                builder.setCancelable(false);

                builder.setNegativeButton("OK", (dialog, which) -> dialog.dismiss());

                AlertDialog alert = builder.create();
                alert.show();

            } catch (Exception e) {
                Log.e(TAG, "Show Dialog: " + e.getMessage());
            }


        }

    }

    /** Task to download XML data from server. */
    private class DownloadXmlTask implements Runnable {

        /**
         * Fixed for the task's lifetime.
         */
        private final String url;

        public DownloadXmlTask(String address) {
            url = address;
        }


        @Override
        public void run() {

            // Obtained before the try, so the normal path and the catch both send this one message
            // with what set.
            Message message = handler.obtainMessage();

            InputStream httpStream = null;
            try {

                // FirebasePerfUrlConnection.openStream opens the URL and lets Firebase Performance
                // Monitoring record the request.
                httpStream = FirebasePerfUrlConnection.openStream(new URL(url));

                org.xml.sax.InputSource src = new org.xml.sax.InputSource(httpStream);
                List<StatRecord> statList = XmlStatsParser.parse(src);

                // A null or empty result becomes what 0, which the Handler shows as the no-data
                // message.
                if (statList != null && !statList.isEmpty()) {
                    message.what = 1;
                    message.obj = statList;
                    if (debug) Log.d(TAG, "DownloadXMLTask:success");
                } else {
                    message.what = 0;
                    if (debug) Log.d(TAG, "DownloadXMLTask:failed");
                }

                message.sendToTarget();

            } catch (Exception e) {
                // Any exception while opening or parsing also reports what 0, so the progress bar
                // is still hidden.
                message.what = 0;
                message.sendToTarget();
                Log.e(TAG, "DownloadXMLTask:" + e.getMessage());
            }

        }


    }


    public void showMessage(String msg) {

        // Skips the message once the fragment is detached or its view reference has been cleared.
        if (activity == null || rootView == null) {
            return;
        }

        // On API 30 and later a Snackbar anchored to rootView is shown. Older versions get a
        // Toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }

    }


    // --- Create new instance ---
    static HotCoolFragment newInstance() {
        // Takes no arguments. All state is set up in the lifecycle callbacks.
        return new HotCoolFragment();
    }


}
