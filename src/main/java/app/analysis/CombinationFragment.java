/*
 * Downloads a combination-analysis XML feed on a background thread and renders it as a table in
 * which each row shows a frequency label beside a grid of number-pair badges. The worker parses
 * the stream into a list of CombData and posts it to a main-looper Handler, which either shows a
 * no-data message or rebuilds the table, and hides the progress indicator in every case. The
 * lifecycle callbacks must run in their usual order: onAttach supplies the activity, onCreate the
 * app and preferences, and onCreateView the binding and inflater. onViewCreated then loads
 * colours, sizes and 39 prerendered ball images before it starts the first download.
 */
package app.analysis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import lottery.CombData;
import lottery.CombParser;

import databinding.CombinationBinding;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.gallatia.dailymillion.MyApp;
import net.gallatia.dailymillion.R;

import org.xml.sax.InputSource;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CombinationFragment extends Fragment {
    public static final String TAG = CombinationFragment.class.getName();
    /**
     * Read once when the instance is created, so changing AppSettings.debugEnabled later does not
     * affect this fragment's logging.
     */
    private final boolean debug = AppSettings.debugEnabled;
    private CombinationBinding binding;
    private SharedPreferences prefs;
    private Activity activity;
    private MyApp myApp;
    /**
     * Bound to the main looper so that the download thread's results are applied to views on the
     * UI thread; what 0 means no data or an error, and what 1 carries the parsed list in obj.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0 -> {
                    // noDataMessage is static and is set in onViewCreated, which runs before any
                    // download is started.
                    if (activity != null) myApp.showMessage(activity, noDataMessage);
                }
                case 1 -> {
                    if (msg.obj != null && (null != activity)) {
                        //noinspection unchecked
                        showCombinations((List<CombData>) msg.obj);
                    }
                }
                default -> super.handleMessage(msg);
            }
            // Runs for every message, including unknown codes, so the spinner never stays visible
            // after a download ends; the null check covers results that arrive after onDestroyView
            // has cleared the binding.
            if (null != binding) binding.progress.setVisibility(View.INVISIBLE);
        }
    };
    private int ballFontSize, ballSize;
    private int rowMargin, midRowMargin;
    private LayoutInflater inflater;
    private ViewGroup container;
    private View rootView;
    /**
     * Shared by all instances of this fragment because it is static; each onViewCreated overwrites
     * it with the same string resource.
     */
    private static String noDataMessage;
    /**
     * firstIndex maps ball number 1 to list slot 0 in ballImages; secondIndex is not read in this
     * class.
     */
    private final int firstIndex = 1, secondIndex = 0;
    private AdView adView;
    /**
     * Holds one drawable per ball number from 1 to 39 at index number minus one; it is filled in
     * onViewCreated and emptied in onDetach.
     */
    private final ArrayList<Drawable> ballImages = new ArrayList<>();
    private Drawable filledBorder, greyBorder;
    private Thread loadThread;
    private int textColor, backgroundColor, altRowColor, analysisGrey;

    public CombinationFragment() {
    }

    static CombinationFragment newInstance() {
        return new CombinationFragment();
    }

    /**
     * Does nothing for an empty list or a destroyed view, so the previous table stays on screen in
     * that case.
     */
    private void showCombinations(List<CombData> list) {
        if ((null != binding) && !list.isEmpty()) {
            int iRowIndex = 0;
            binding.table.removeAllViews();
            addHeaderRow();
            for (CombData curData : list) {
                // Alternates row colours by position: rows 0, 2, 4 use backgroundColor and rows 1,
                // 3, 5 use altRowColor.
                if ((iRowIndex % 2) == 0) {
                    addAnalysisRow(curData, backgroundColor);
                } else {
                    addAnalysisRow(curData, altRowColor);
                }
                iRowIndex++;
            }
            // iRowIndex equals the list size here, so the title shows how many combinations were
            // drawn.
            binding.title.setText(String.format(getString(R.string.CombinationAnalysisTitle), iRowIndex));
        }
    }

    /**
     * The 0.25 weight of the frequency label and the 0.75 weight of the pair table add up to the
     * full row width, matching the two header columns.
     */
    private void addAnalysisRow(CombData curData, int color) {
        TableRow curRow = new TableRow(activity);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.CENTER;
        curRow.setBackgroundColor(color);
        curRow.setPadding(1, rowMargin, 0, rowMargin);
        curRow.setLayoutParams(params);
        curRow.addView(createLabel(curData.getFreq(), 0.25f));
        curRow.addView(createCombinationTable(curData.getPairs(), curData.getCurDraw()));
        binding.table.addView(curRow);
    }

    private void addHeaderRow() {
        TableRow headerRow = new TableRow(activity);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        headerRow.setLayoutParams(params);
        headerRow.setBackgroundColor(analysisGrey);
        headerRow.addView(createLabel(getString(R.string.lblFreqTitle), 0.25f));
        headerRow.addView(createLabel(getString(R.string.lblPairTitle), 0.75f));
        binding.table.addView(headerRow);
    }

    /**
     * Each label has zero width and is sized by its weight inside a TableRow, so it is only valid
     * as a child of one.
     */
    @NonNull
    private TextView createLabel(String text, float weight) {
        TextView newLabel;
        TableRow.LayoutParams rowParams;
        // Passing the container with attachToRoot false gives the inflated label that parent's
        // layout params before they are replaced below.
        newLabel = (TextView) inflater.inflate(R.layout.label_medium, container, false);
        newLabel.setText(text);
        newLabel.setGravity(Gravity.CENTER);
        newLabel.setTextColor(textColor);
        newLabel.setTypeface(Typeface.DEFAULT_BOLD);
        rowParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight);
        rowParams.setMargins(1, rowMargin, 1, rowMargin);
        rowParams.gravity = Gravity.CENTER;
        newLabel.setLayoutParams(rowParams);
        return newLabel;
    }

    /**
     * The swipe indicator is switched off at once, and the separate progress view shows the
     * download state from then on.
     */
    private void onRefresh() {
        downloadData();
        binding.refresh.setRefreshing(false);
    }

    /**
     * Queued from onViewCreated; the null checks skip loading when the view or activity went away
     * before the queued call ran.
     */
    private void loadAd() {
        if ((null != binding) && (null != activity)) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(myApp.getAdSize());
            adView.loadAd(adRequest);
            binding.adContainer.removeAllViews();
            binding.adContainer.addView(adView);
        }
    }

    /**
     * Expects a string of the form "a|b"; with any other number of parts the badge is drawn as an
     * empty bordered box.
     */
    private LinearLayout createBallRow(String balls, boolean isFilled) {
        LinearLayout curLayout;
        TableRow.LayoutParams params;
        // The limit of 2 keeps any further bars inside the second part; for example "5|12|7"
        // yields "5" and "12|7", which then fails to parse as a number.
        String[] arrPairs = balls.split("\\|", 2);
        curLayout = new LinearLayout(activity);
        params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(1, 1, 1, 1);
        curLayout.setOrientation(LinearLayout.HORIZONTAL);
        curLayout.setLayoutParams(params);
        if (!isFilled) {
            curLayout.setBackground(greyBorder);
        } else {
            curLayout.setBackground(filledBorder);
        }
        curLayout.setPadding(midRowMargin, 1, midRowMargin, 1);
        if (arrPairs.length == 2) {
            for (String curNumber : arrPairs) {
                ImageView ballImage = new ImageView(activity);
                // Each part must be a ball number from 1 to 39; a non-number throws
                // NumberFormatException and any other number falls outside ballImages.
                ballImage.setImageDrawable(ballImages.get(Integer.parseInt(curNumber) - firstIndex));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ballSize, ballSize);
                layoutParams.setMargins(1, rowMargin, 1, rowMargin);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                ballImage.setLayoutParams(layoutParams);
                ballImage.setAdjustViewBounds(true);
                curLayout.addView(ballImage);
            }
        }
        return curLayout;
    }

    /**
     * pairs and draws are parallel "#"-separated lists, and draws must have at least as many
     * entries as pairs. Each draw entry other than "0" marks its pair with the filled border.
     */
    private TableLayout createCombinationTable(String pairs, String draws) {
        int rowIndex = 0;
        LinearLayout curLayout;
        String[] arrPairs = pairs.split("#");
        String[] arrDraws = draws.split("#");
        TableLayout tableLayout = new TableLayout(activity);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.75f);
        params.gravity = Gravity.START | Gravity.CENTER;
        tableLayout.setLayoutParams(params);
        TableRow curRow = new TableRow(activity);
        for (String curNumbers : arrPairs) {
            // Packs badges three per row: with seven pairs the row is added before indices 3 and
            // 6, and the final add below stores the last row of one, giving rows of 3, 3 and 1.
            if (((rowIndex % 3) == 0) && (rowIndex != 0)) {
                tableLayout.addView(curRow);
                curRow = new TableRow(activity);
            }
            curLayout = createBallRow(curNumbers, !arrDraws[rowIndex].equals("0"));
            curRow.addView(curLayout);
            rowIndex++;
        }
        // Adds the last, possibly partial row, which the loop never adds itself.
        tableLayout.addView(curRow);
        return tableLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debug) Log.d(TAG, "onDestroy");
        if (null != adView) {
            adView.destroy();
            adView = null;
        }
        // Interrupting the worker does not stop its message; a late result still reaches the
        // handler, whose activity and binding checks then skip the UI work.
        if (null != loadThread) {
            handler.removeCallbacks(loadThread);
            if (loadThread.isAlive()) {
                loadThread.interrupt();
                loadThread = null;
            }
        }
        if (rootView != null) {
            rootView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (debug) Log.d(TAG, "onDestroyView");
        if (null != adView) adView.removeAllViews();
        // Clearing the binding here is what makes the handler and showCombinations skip view
        // updates for downloads that finish after the view is gone.
        if (null != binding) {
            binding.adContainer.removeAllViews();
            binding = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (debug) Log.d(TAG, "onDetach");
        // The ball drawables were built against the old activity, so they are dropped and
        // onViewCreated rebuilds them after the next attach.
        if (!ballImages.isEmpty()) ballImages.clear();
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (debug) Log.d(TAG, "onPause");

        if (null != adView) adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (debug) Log.d(TAG, "onResume");

        if (null != adView) adView.resume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String sBannerID;
        if (debug) Log.d(TAG, "onViewCreated");
        // The binding was just set in onCreateView, so the refresh listener is normally installed
        // here.
        if (null != binding) binding.refresh.setOnRefreshListener(this::onRefresh);
        rowMargin = (int) getResources().getDimension(R.dimen.rowMargin);
        midRowMargin = (int) getResources().getDimension(R.dimen.midRowMargin);
        noDataMessage = getString(R.string.msg_no_data_found);
        textColor = ContextCompat.getColor(myApp, R.color.textColor);
        backgroundColor = ContextCompat.getColor(myApp, R.color.backgroundColor);
        altRowColor = ContextCompat.getColor(myApp, R.color.altRowColor);
        analysisGrey = ContextCompat.getColor(myApp, R.color.analysisGrey);
        filledBorder = ResourcesCompat.getDrawable(getResources(), R.drawable.round_border_filled, null);
        greyBorder = ResourcesCompat.getDrawable(getResources(), R.drawable.grey_border, null);
        // balls
        int iDefaultBallSizeFactor, iBallSizeFactor;
        iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_History);
        DisplayHelper displayHelper = DisplayHelper.getInstance();
        iBallSizeFactor = displayHelper.adjustForSize(iDefaultBallSizeFactor);
        ballSize = displayHelper.calcBallSize(iBallSizeFactor, true);
        // Must be read before the ball images are built below, because createBallDrawable uses it
        // for the text size.
        ballFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        if (debug) Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        if (debug) Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
        if (debug) Log.d(TAG, "iBallSize:" + ballSize);
        // One background drawable is reused for all 39 numbers; only the printed number differs.
        int drawableBallId = BallImages.getInstance().getBallResource("A", "1");
        // Skips rebuilding when the list survived from an earlier view of the same attachment,
        // since only onDetach empties it.
        if (ballImages.isEmpty()) {
            for (int curIndex = firstIndex; curIndex <= 39; curIndex++) {
                ballImages.add(createBallDrawable(drawableBallId, Integer.toString(curIndex)));
            }
        }
        //ads
        if (null != binding) {
            // Destroys the banner left from a previous view of this fragment before a new one is
            // made for this view.
            if (null != adView) adView.destroy();
            adView = new AdView(activity);
            // A banner id stored in preferences takes priority, and the bundled resource id is the
            // default.
            sBannerID = prefs.getString(getString(R.string.analysis_id), getString(R.string.AdMob_latest_ID));
            if (debug) Log.d(TAG, "sBannerID:FragmentAnalysisCombination:" + sBannerID);
            adView.setAdUnitId(sBannerID);
            // Posting defers the ad request to a later pass of the main thread, after
            // onViewCreated has finished.
            binding.adContainer.post(this::loadAd);
        }
        // Each new view fetches fresh data; earlier results are not kept.
        downloadData();
    }

    /**
     * A download only starts when AppSettings.connected is true; otherwise the user sees a dialog
     * that has no retry action.
     */
    public void downloadData() {
        if (debug) Log.d(TAG, "sURL:https://apps.example/android/dailymillion/xml/comb2.xml");
        if (AppSettings.connected) {
            if (null != binding) binding.progress.setVisibility(View.VISIBLE);
            // Each call starts a new thread and overwrites loadThread, so onDestroy can only reach
            // the most recent one.
            loadThread = new Thread(new XmlDownloadTask("https://apps.example/android/dailymillion/xml/comb2.xml"));
            loadThread.start();
        } else {
            if (null != binding) binding.progress.setVisibility(View.INVISIBLE);
            // Showing the dialog can throw, for example when activity is null after detach; the
            // error is only logged.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.error_title);
                builder.setMessage(getString(R.string.err_no_internet));
                builder.setIcon(R.drawable.ic_nointernet);
                builder.setCancelable(false);
                builder.setNegativeButton("OK", (dialog, id) -> dialog.dismiss());
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
    }

    /**
     * Draws the ball background at its intrinsic size into a new bitmap and prints the text
     * centred on it; returns null when the drawable resource cannot be loaded.
     */
    public BitmapDrawable createBallDrawable(int drawableId, String text) {
        Drawable drawableBall;
        drawableBall = AppCompatResources.getDrawable(activity, drawableId);
        if (drawableBall != null) {
            Bitmap bitmap = Bitmap.createBitmap(drawableBall.getIntrinsicWidth(), drawableBall.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            paint.setFakeBoldText(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStrokeWidth(50);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // A negative font size falls back to half of the smaller side: a 60 by 50 bitmap gets
            // 25-pixel text.
            paint.setTextSize(ballFontSize < 0 ? (Math.min(w, h) / 2) : ballFontSize);
            Canvas canvas = new Canvas(bitmap);
            drawableBall.setBounds(0, 0, drawableBall.getIntrinsicWidth(), drawableBall.getIntrinsicHeight());
            drawableBall.draw(canvas);
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // to centre the glyphs. With h 60, ascent -28 and descent 8, the baseline is 30 + 10 +
            // 1 = 41.
            canvas.drawText(text, w / 2.0f, h / 2.0f - ((paint.descent() + paint.ascent()) / 2) + 1.0f, paint);
            return new BitmapDrawable(getResources(), bitmap);
        } else return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (debug) Log.d(TAG, "===================" + TAG + "===================");
        if (debug) Log.d(TAG, "onAttach");
        // Takes the host activity from getActivity rather than from the context argument; it is
        // later used for building views and dialogs and for loading drawables.
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debug) Log.d(TAG, "onCreate");
        myApp = MyApp.getInstance();
        prefs = myApp.getPreferences();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (debug) Log.d(TAG, "onCreateView");
        binding = CombinationBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        // The container and inflater are kept so createLabel can inflate labels later, outside
        // this call.
        this.container = container;
        this.inflater = inflater;
        return rootView;
    }

    /**
     * Runs off the main thread and reports only through the handler, so it never touches views
     * directly.
     */
    private class XmlDownloadTask implements Runnable {
        private final String url;

        public XmlDownloadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // The message is taken before the try block so that the same message can be sent from
            // either the success path or the catch block.
            Message msg = handler.obtainMessage();
            try {
                URL xmlUrl = new URL(url);
                InputSource inputSource = new InputSource(FirebasePerfUrlConnection.openStream(xmlUrl));
                List<CombData> result = CombParser.parse(inputSource);
                // A null or empty parse result is treated the same as a failure and leads to the
                // no-data message.
                if ((null != result) && !result.isEmpty()) {
                    msg.what = 1;
                    msg.obj = result;
                    if (debug) Log.d(TAG, "DownloadXMLTask:success");
                } else {
                    msg.what = 0;
                    if (debug) Log.d(TAG, "DownloadXMLTask:failed");
                }
                msg.sendToTarget();
            } catch (Exception e) {
                msg.what = 0;
                msg.sendToTarget();
                Log.e(TAG, "DownloadXMLTask:" + e.getMessage());
            }
        }
    }
}
