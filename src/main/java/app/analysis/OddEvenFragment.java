/*
 * Downloads an odd/even draw analysis as XML on a background thread and shows it as a table of
 * ball images and labels, with a banner ad and pull-to-refresh. The lifecycle sets up state in
 * order: onAttach caches the activity, onCreate gets the app and preferences, onCreateView
 * inflates the binding and keeps the inflater and container, and onViewCreated reads resources,
 * sizes the balls, creates the ad and calls loadData. DownloadTask parses the feed into DrawRow
 * items and posts one message to uiHandler, which fills the table on the main thread. Because
 * binding is cleared in onDestroyView and activity in onDetach, the handler and ad loader check
 * them before use.
 */
package app.analysis;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.URL;
import java.util.List;

import net.gallatia.dailymillion.MyApp;
import net.gallatia.dailymillion.R;

import org.xml.sax.InputSource;

import lottery.DrawRow;
import lottery.OddEvenParser;
import ui.OddEvenBinding;

public class OddEvenFragment extends Fragment {
    public static final String TAG = OddEvenFragment.class.getName();
    /**
     * Copied once when the fragment is constructed, so a later change to AppSettings.debugEnabled
     * does not affect this instance.
     */
    private final boolean debug = AppSettings.debugEnabled;
    private Activity activity;
    private MyApp app;
    private SharedPreferences prefs;
    private int rowMargin;
    private OddEvenBinding binding;
    private AppPreferences appPreferences;
    private ViewGroup container;
    private LayoutInflater inflater;
    private Thread downloadThread;
    private String noDataMsg;
    // Labels use in Odd-even table
    private static String propLabel;
    private static String freqLabel;
    private static String actualFreqLabel;
    private static String lastOccurLabel;
    private static String oddShortLabel;
    private static String evenShortLabel;

    // Odd even numbers ball image resource id
    private int oddBallRes;
    private int evenBallRes;
    private final int oddPositionValue = 1;
    private final int evenPositionValue = 0;
    /**
     * Width and height of each ball view, computed in onViewCreated from the display helper.
     */
    private int ballSize;
    private int textColor;
    private int curBallColor;
    /**
     * A negative value makes makeBallDrawable size the label from the bitmap instead.
     */
    private int fontSize;
    private AdView adView;
    private View rootView;

    // Handle message post from Download Task thread
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread. what 1 carries the parsed list and what 0 means an empty result
        // or a failure, both sent by DownloadTask.
        @Override
        public void handleMessage(final Message msg) {

            // Remove the progress bar icon when message from Download Task thread come
            if (binding != null) {
                // Hidden for every message, including unknown what values, so the spinner never
                // outlives a download.
                binding.progress.setVisibility(View.INVISIBLE);
            }

            switch (msg.what) {
                case 1: // Get the raw result from the message.
                    Object obj = msg.obj;
                    if (obj != null) {
                        // The cast is sound because only DownloadTask sets obj, and only with a
                        // non-empty List<DrawRow>.
                        fillTable((List<DrawRow>) obj);
                    }
                    break;
                case 0: // Show no data message
                    // activity is null after onDetach, so the message is dropped rather than shown
                    // without a window.
                    if (activity != null) {
                        app.showMessage(activity, noDataMsg);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    static OddEvenFragment newInstance() {
        return new OddEvenFragment();
    }

    /**
     * An empty list leaves the previous table in place. Otherwise the table is cleared first, so a
     * refresh replaces rows instead of appending them, and each DrawRow adds five rows: one ball
     * row and four label rows.
     */
    private void fillTable(List<DrawRow> list) {
        if (binding != null && !list.isEmpty()) {
            binding.table.removeAllViews();
            appPreferences.updateLevelTimestamp(2);
            for (DrawRow fr : list) {
                // Only a last-occurrence value of exactly "0" highlights the ball row.
                boolean isZero = fr.getLastOccur().equals("0");
                addBallRow(binding.table, fr.getOddEven(), isZero);
                addLabelRow(binding.table, propLabel, fr.getProportion());
                addLabelRow(binding.table, freqLabel, fr.getFreq());
                addLabelRow(binding.table, actualFreqLabel, fr.getActualFreq());
                addLabelRow(binding.table, lastOccurLabel, fr.getLastOccur());
            }
        }
    }

    // The code below is for creating ball image with numeric label on the image
    private void addBallRow(TableLayout tl, String sOddEven, boolean highlight) {
        // Prepare table row parameters for ball numbers in odd-even table
        TableRow tlRow = new TableRow(activity);
        // Format is "odd count|even count"
        String[] counts = sOddEven.split("\\|", 2);
        // sOddEven must be two integers separated by '|', for example "3|2" gives three odd balls
        // and then two even ones. A non-numeric part throws NumberFormatException, and with no '|'
        // counts[1] does not exist.
        if (Integer.parseInt(counts[0]) > 0) {
            for (int x = 0; x < Integer.parseInt(counts[0]); x++) {
                addBallImage(tlRow, oddBallRes, oddShortLabel);
            }
        }
        if (Integer.parseInt(counts[1]) > 0) {
            for (int x = 0; x < Integer.parseInt(counts[1]); x++) {
                addBallImage(tlRow, evenBallRes, evenShortLabel);
            }
        }
        // Highlight the current set, grey background otherwise
        if (highlight) {
            tlRow.setBackgroundColor(curBallColor);
        } else {
            tlRow.setBackgroundColor(getResources().getColor(R.color.analysisGrey));
        }
        // Weight 0 keeps the ball row at its natural width rather than stretching it.
        ViewGroup.MarginLayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0);
        params.setMargins(1, rowMargin, 5, rowMargin);
        tlRow.setLayoutParams(params);
        tl.addView(tlRow);              // Add row to table
    }

    /**
     * The title spans three columns and the value two. A value of "-1" is shown as the never-drawn
     * string instead of the number.
     */
    private void addLabelRow(TableLayout tl, String title, String value) {
        // Prepare table row parameters for title and value labels in odd-even table
        TableRow tlRow = new TableRow(activity);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // Prepare table label parameters
        tlRow.addView(createLabelView(title, 3));
        if (value.equals("-1")) { // No content to show
            tlRow.addView(createLabelView(getString(R.string.OddEvenNeverDraw), 2));
        } else {
            tlRow.addView(createLabelView(value, 2));
        }
        tlRow.setLayoutParams(params);
        tl.addView(tlRow);
    }


    // The code below is for creating ball image with numeric label on the image
    private void addBallImage(TableRow tr, int ball_res, String number) {
        // The wrapper takes the fixed ballSize square and centres the image vertically, while
        // adjustViewBounds keeps the bitmap's aspect ratio inside it.
        LinearLayout tempLL = new LinearLayout(activity);
        ImageView ivBall = new ImageView(activity);
        ivBall.setImageDrawable(makeBallDrawable(ball_res, number));
        TableRow.LayoutParams ivParams = new TableRow.LayoutParams(ballSize, ballSize);
        ivParams.setMargins(0, rowMargin, 0, rowMargin);
        ivParams.gravity = Gravity.CENTER;
        tempLL.setLayoutParams(ivParams);
        tempLL.setGravity(Gravity.CENTER_VERTICAL);
        ivBall.setAdjustViewBounds(true);
        tempLL.addView(ivBall);
        tr.addView(tempLL);
    }

    private TextView createLabelView(String text, int span) {
        // Inflated against the fragment's container without attaching, which may be null. The
        // layout params are then replaced with weighted TableRow params below.
        TextView labelView = (TextView) inflater.inflate(R.layout.label_medium, container, false);
        labelView.setText(text);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(textColor);
        labelView.setTypeface(Typeface.DEFAULT);
        TableRow.LayoutParams labelTR = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        labelTR.span = span;               // Span columns
        labelView.setLayoutParams(labelTR);     // Add to the layout
        return labelView;
    }

    /**
     * loadData only starts an asynchronous download, so the swipe indicator stops at once and the
     * progress view shows the download instead.
     */
    private void reload() {
        loadData();
        binding.swipeRefresh.setRefreshing(false); // Stop the refreshing indicator
    }

    /**
     * Runs from a post, so the view may already be destroyed, hence the binding check. The ad size
     * is set before loadAd because the AdView needs it before its first request.
     */
    private void loadAd() {
        if (binding == null) {
            return;
        }

        binding.adContainer.removeAllViews();
        binding.adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = app.getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (debug) Log.d(TAG, "onDestroy");

        // The AdView outlives view recreation and is released only here.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (downloadThread != null) {
            uiHandler.removeCallbacks(downloadThread);
            // A message already sent by the thread still reaches uiHandler. Its binding and
            // activity checks decide whether it is shown.
            if (downloadThread.isAlive()) {
                downloadThread.interrupt();
                downloadThread = null;
            }
            if (debug) Log.d(TAG, "downloadXMLThread.interrupt()");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (debug) Log.d(TAG, "onDestroyView");
        // Clearing the binding stops the handler and loadAd from touching the destroyed hierarchy.
        // Emptying the ad container detaches the AdView, so the next view can add it without it
        // still having a parent.
        if (binding != null) {
            binding.adContainer.removeAllViews();
            binding = null;
        }
        if (rootView != null) {
            rootView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (debug) Log.d(TAG, "onDetach");
        // The handler's no-data branch and the dialog both depend on this being non-null.
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (debug) Log.d(TAG, "onPause");
        // Pause and resume are forwarded so the ad stops refreshing while the fragment is not in
        // the foreground.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (debug) Log.d(TAG, "onResume");
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (debug) Log.d(TAG, "onViewCreated");
        if (binding != null) {
            // The binding is set in onCreateView before this, so refresh is wired for every new
            // view.
            binding.swipeRefresh.setOnRefreshListener(this::reload);
        }
        // getDimension returns pixels as a float, and the cast drops the fraction.
        fontSize = (int) getResources().getDimension(R.dimen.BallFontSize);  // Label font size
        rowMargin = (int) getResources().getDimension(R.dimen.rowMargin);    // Table row top and bottom margin
        noDataMsg = getString(R.string.msg_no_data_found);
        // Colours are resolved through the application context cached in onCreate.
        textColor = ContextCompat.getColor(app, R.color.textColor);
        curBallColor = ContextCompat.getColor(app, R.color.curBallColor);
        // Get the labels title
        propLabel = getString(R.string.lblOddEvenDrawProp);
        freqLabel = getString(R.string.lblOddEvenDrawFreq);
        actualFreqLabel = getString(R.string.lblOddEvenDrawActualFreq);
        lastOccurLabel = getString(R.string.lblOddEvenLastOccur);
        oddShortLabel = getString(R.string.oddShortForm);
        evenShortLabel = getString(R.string.evenShortForm);
        // Make sure ball will display in correct size
        DisplayHelper displayHelper = DisplayHelper.getInstance();
        int iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_OddEven);
        // Adjust ball size factor
        int iBallSizeFactor = displayHelper.adjustForSize(iDefaultBallSizeFactor);
        ballSize = displayHelper.calcBallSize(iBallSizeFactor, false);
        if (debug) Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        if (debug) Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
        if (debug) Log.d(TAG, "iBallSize:" + ballSize);

        // Get odd-even ball images
        BallImages ballImages = BallImages.getInstance();
        // Each ball is drawn with the short odd or even label text, not a number, on top of one of
        // these two resources.
        oddBallRes = ballImages.getBallResource("A", "01");  // Odd ball
        evenBallRes = ballImages.getBallResource("S", "01"); // Even ball

        // onViewCreated runs again whenever the view is recreated, so any earlier AdView is
        // destroyed before a new one replaces it. The ad unit id comes from preferences, with a
        // resource string as the fallback.
        if (binding != null) {
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(activity);
            String analysisId = prefs.getString(getString(R.string.analysis_id), getString(R.string.AdMob_latest_ID));
            if (debug) {
                Log.d(TAG, "sBannerID:analysisId:" + analysisId);
            }
            adView.setAdUnitId(analysisId);
            // Posting defers the ad load to a later main-thread message, after the container has
            // been attached.
            binding.adContainer.post(this::loadAd);
        }
        loadData(); // Load data
    }

    // Retrieve analysis data
    public void loadData() {
        String sURL = "https://downloads.example/android/dailymillion/xml/oddeven_100.xml";
        if (debug) Log.d(TAG, "sURL:" + sURL); // Target XML file for odd-even
        // Uses the stored connectivity flag. Each call starts a new thread and replaces the
        // reference, so an earlier thread keeps running and posts its own message.
        if (AppSettings.connected) {
            if (binding != null) {
                binding.progress.setVisibility(View.VISIBLE); // Show progress icon
            }
            downloadThread = new Thread(new DownloadTask(sURL));
            downloadThread.start();
        } else { // Show internet not connected msg
            if (binding != null) {
                binding.progress.setVisibility(View.INVISIBLE);
            }
            // Any exception from building or showing the dialog is logged instead of propagating
            // out of the lifecycle call.
            try {
                AlertDialog.Builder bld = new AlertDialog.Builder(activity)
                        .setTitle(R.string.error_title)
                        .setMessage(getString(R.string.err_no_internet))
                        .setIcon(R.drawable.ic_nointernet)
                        .setCancelable(false)
                        .setNegativeButton("OK", OddEvenFragment::dismissDialog);
                bld.create().show();
            } catch (Exception e) {
                Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
    }

    /**
     * The signature matches DialogInterface.OnClickListener so it can be used as a method
     * reference for the button.
     */
    private static void dismissDialog(DialogInterface dlg, int whichButton) {
        dlg.dismiss();
    }

    /**
     * Simplified drawing code for text on images.
     * imageID Resource id of the image the text will be added to
     * num Text to be added to the image
     * return a bitmap drawable image with the text added to the source image
     */
    public BitmapDrawable makeBallDrawable(int imageID, String num) {
        Resources res = getResources();
        // A decoded resource bitmap is immutable, and Canvas needs a mutable one, so an ARGB_8888
        // copy is drawn on instead.
        Bitmap image = BitmapFactory.decodeResource(res, imageID).copy(Bitmap.Config.ARGB_8888, true);
        //create a canvas to do artwork on the image
        //створити полотно для создания искусственной работы на изображении
        Canvas canvas = new Canvas(image);  // NOTE: Don't recycle image!!!!
        //create a paint brush for later
        //создание красок для кисти
        Paint paint = new Paint();
        //Set font anti-aliasing
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0);
        // create a reference to the images width and height
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int size;
        // Auto size is half the shorter side, for example 80x100 gives a text size of 40.
        if (fontSize < 0) {                         //Auto calculate ball label size
            size = Math.min(width, height) / 2;
        } else size = fontSize;                     // From dimension resource
        // The text is centred with a baseline at height/2 - (descent+ascent)/2 + 0.5. With height
        // 100, ascent -30 and descent 8 this gives 50 + 11 + 0.5 = 61.5.
        paint.setTextSize(size);
        //draw letters, numbers, symbols onto the bitmap
        canvas.drawText(num, width / 2.0f - 0.5f, height / 2.0f - (paint.descent() + paint.ascent()) / 2 + 0.5f, paint);
        //create a bitmap drawable from the bitmap
        return new BitmapDrawable(getResources(), image);
    }

    /**
     * Runs off the main thread and only reaches the UI through uiHandler messages.
     */
    private class DownloadTask implements Runnable {
        private final String sURL;

        public DownloadTask(String url) {
            this.sURL = url;
        }

        @Override
        public void run() {
            // The message is bound to uiHandler, so sendToTarget delivers it on the main thread.
            Message msg = uiHandler.obtainMessage();

            try {
                // Opens the URL stream through the Firebase Performance wrapper, so the request is
                // traced, and passes it to the SAX-based parser.
                InputSource is = new InputSource(FirebasePerfUrlConnection.openStream(new URL(sURL)));
                List<DrawRow> list = OddEvenParser.parse(is);
                // A null or empty result is reported the same way as a failure, as what 0.
                if (list != null && !list.isEmpty()) {
                    msg.what = 1;
                    msg.obj = list;
                    if (debug) Log.d(TAG, "DownloadXMLTask:success");
                } else {
                    msg.what = 0;
                    if (debug) Log.d(TAG, "DownloadXMLTask:failed");
                }
                msg.sendToTarget();
            } catch (Exception e) {
                // Any exception from network or parsing becomes a no-data message, so the spinner
                // is still hidden.
                msg.what = 0;
                msg.sendToTarget();
                Log.e(TAG, "DownloadXMLTask:" + e.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debug) Log.d(TAG, "onCreate");
        // Get references to shared pref values and settings
        app = MyApp.getInstance();
        prefs = app.getPreferences();
        appPreferences = AppPreferences.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (debug) Log.d(TAG, "onCreateView");
        // Set again on each view creation after onDestroyView has cleared it.
        binding = OddEvenBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        // Kept so createLabelView can inflate labels later. The container can be null.
        this.container = container;
        this.inflater = inflater;
        return rootView;
    }

    /**
     * The cached activity is the context for table views, the AdView and the no-internet dialog.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (debug) Log.d(TAG, "===================" + TAG + "===================");
        if (debug) Log.d(TAG, "onAttach");
        // Get reference to activity
        activity = getActivity();
    }
}
