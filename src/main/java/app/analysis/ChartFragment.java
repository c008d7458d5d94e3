/*
 * Loads one chart image into a zoomable view with pull-to-refresh and a banner ad. onViewCreated
 * wires the refresh listener, banner and touch listener, then calls loadChart. loadChart builds
 * the image URL from the tab argument and the saved language and hands it to loadChartImage, which
 * loads it with Picasso into a Target that fills the image view. The touch listener and onPause
 * share zoomLevel and turn off the enclosing ViewPager2's paging while the chart is zoomed, so
 * panning a zoomed image does not flip pages. binding is null from onDestroyView on.
 */
package app.analysis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import java.util.Arrays;
import java.util.List;

import databinding.ChartBinding;

import net.gallatia.dailymillion.MyApp;
import net.gallatia.dailymillion.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ChartFragment extends Fragment {
    final private static String logTag = "r7.g0";
    private Activity activity;
    private String tabName;
    private ChartBinding binding;
    private View rootView;
    private MyApp app;
    private SharedPreferences prefs;
    private AdView adView;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so the target must
     * stay reachable during the load; onDestroy also uses it to cancel the load.
     */
    private Target imageTarget;
    private int screenWidth;
    /**
     * Last zoom read from the chart image; 1.0 is the only value at which a touch re-enables
     * paging.
     */
    private float zoomLevel;
    /**
     * Found again on each touch by walking up the view parents; null when no ViewPager2 encloses
     * this fragment.
     */
    private ViewPager2 viewPager;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for the no-connection dialog in loadChart and cleared again in onDetach.
        activity = getActivity();
    }

    // Reads the tab argument and the app preferences.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getInstance();
        prefs = app.getPreferences();
        if (getArguments() != null)
            tabName = getArguments().getString("tab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ChartBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        return rootView;
    }

    /**
     * Stores the chart range in the arguments so onCreate can read it back when the fragment is
     * recreated from saved state; ChartPagerAdapter passes 10, 20, 40 or 100.
     */
    public static ChartFragment newInstance(String tabName) {

        ChartFragment fragment = new ChartFragment();
        Bundle args = new Bundle();
        args.putString("tab", tabName);
        fragment.setArguments(args); //pass bundle to your fragment
        return fragment;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (binding != null) {
            binding.progressBar.getIndeterminateDrawable()
                    .setColorFilter(getResources().getColor(R.color.progressBarColor),
                            PorterDuff.Mode.MULTIPLY);
            binding.swipeRefresh.setOnRefreshListener(this::refreshChart);
        }
        // The screen width is stored here and used both as the gate for image loads and as the
        // first argument to resize.
        screenWidth = app.getScreenWidth();
        if (binding != null) {
            // If the view is recreated while this fragment instance lives on, the previous banner
            // is still held, so it is destroyed before a new one replaces it.
            if (adView != null) {
                adView.destroy();
            }

            adView = new AdView(activity);
            // The ad unit id is read from preferences under the key in R.string.charts_id, with
            // the default resource used when none is stored.
            String theAdId = prefs.getString(getString(R.string.charts_id),
                    getString(R.string.AdMob_latest_ID));
            adView.setAdUnitId(theAdId);
            // Posted so the banner is attached and the ad requested on a later turn of the main
            // thread, after view creation returns.
            binding.adContainer.post(this::loadAd);
        }


        if (binding != null) {
            // Sets zoomLevel to the image's starting zoom before any touch arrives.
            zoomLevel = binding.chartImage.getCurrentZoom();

            binding.chartImage.setOnTouchListener(this::onChartTouch);

        }

        loadChart();
    }

    private void refreshChart() {
        loadChart();
        // Stops the pull-to-refresh spinner at once; the image's own progress bar stays visible
        // while the new load runs.
        binding.swipeRefresh.setRefreshing(false);
    }

    private boolean onChartTouch(View v, MotionEvent e) {

        final int action = e.getAction();

        // Find the enclosing ViewPager2
        View currentView = (View) rootView.getParent();
        while (currentView != null) {
            if (currentView instanceof ViewPager2)
                break;
            currentView = (View) currentView.getParent();
        }

        if (currentView != null) {
            viewPager = (ViewPager2) currentView;
        } else {
            viewPager = null;
        }

        if (viewPager != null) {
            // With two or more pointers the listener returns true, so pinch events are consumed
            // here, never reach the image view's own touch handling and leave paging as it was.
            if (e.getPointerCount() > 1) {
                return true;
            }
            zoomLevel = binding.chartImage.getCurrentZoom();

            // A touch-down always blocks paging, and the following UP or MOVE frees it only if the
            // zoom just read is exactly 1.0. Example: after pinching to 2.0, a horizontal drag
            // keeps paging off.
            if (action == MotionEvent.ACTION_DOWN) {
                viewPager.setUserInputEnabled(false);
                return false;
            } else if (
                    action == MotionEvent.ACTION_UP ||
                            action == MotionEvent.ACTION_MOVE) {
                if (zoomLevel == 1.0f) {
                    viewPager.setUserInputEnabled(true);
                } else {
                    viewPager.setUserInputEnabled(false);
                }
                return false;
            }
        }

        // Reached when no pager encloses the view, or for actions other than DOWN, UP and MOVE,
        // such as CANCEL; these events are consumed.
        return true;
    }

    private void loadAd() {
        // Posted work can run after onDestroyView has nulled binding.
        if (binding == null) return;

        // Clearing first keeps the banner from being added twice, since a View can have only one
        // parent.
        binding.adContainer.removeAllViews();
        binding.adContainer.addView(adView);
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        AdSize adSize = app.getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private void loadChartImage(String url) {

        if (binding != null) {
            // Hidden again by onBitmapLoaded or onBitmapFailed.
            binding.progressBar.setVisibility(View.VISIBLE);
        }


        // NO_CACHE and NO_STORE on both the memory and network policies make each load fetch fresh
        // bytes and store nothing, so a refresh shows the current image. A height of 0 in resize
        // scales the image to the screen width and keeps its aspect ratio.
        imageTarget = new Target() {

            // Holds the delivered bitmap so that a failure, or onDestroy, can recycle it.
            private Bitmap bitmap;

            private void releaseBitmap() {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                if (binding != null) {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                }
                releaseBitmap();
            }

            @Override
            public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
                // A null or recycled bitmap is ignored, and the progress bar stays visible.
                if (bmp != null && !bmp.isRecycled()) {
                    bitmap = bmp;
                    if (binding != null) {
                        binding.chartImage.setImageBitmap(bmp);
                        binding.progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        // No request is made unless screenWidth is positive. In that case the progress bar stays
        // visible.
        if (screenWidth > 0)
            Picasso.get()
                    .load(url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .resize(screenWidth, 0)
                    .into(imageTarget);

    }


    /**
     * The same parent walk as onChartTouch, used by onPause, where no touch has set viewPager.
     */
    private ViewPager2 findPager() {
        View v = (View) rootView.getParent();
        while (v != null) {
            if (v instanceof ViewPager2)
                break;
            v = (View) v.getParent();
        }

        if (v != null) {
            return (ViewPager2) v;
        }
        return null;
    }


    // Releases the banner and cancels the pending chart image load.
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        // onDestroy follows onDestroyView, so binding is already null here; the forced
        // onBitmapFailed only recycles the held bitmap, and then the request is cancelled.
        if (imageTarget != null) {
            imageTarget.onBitmapFailed(null, null);
            Picasso.get().cancelRequest(imageTarget);
        }

        if (rootView != null) {

            rootView = null;
        }

    }

    // Clears the banner container and the chart image.
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (adView != null) {
            // Removes the banner's child views; the AdView itself is kept until onDestroy.
            adView.removeAllViews();
        }

        if (binding != null) {
            binding.adContainer.removeAllViews();
            binding.chartImage.setImageDrawable(null);
            binding.chartImage.setImageResource(0);
            binding.chartImage.setBackground(null);
            // Nulled so that callbacks arriving after the view is gone skip their UI work.
            binding = null;

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    // Resets the zoom, re-enables paging and pauses the banner.
    @Override
    public void onPause() {
        super.onPause();

        // Paging stays off while the chart is zoomed, so leaving the page resets the zoom and
        // re-enables both the pager found by findPager and the one in AppSettings.
        zoomLevel = binding.chartImage.getCurrentZoom();
        if (zoomLevel != 1.0f) {
            if (binding != null) {
                binding.chartImage.setZoom(1.0f);
                ViewPager2 pager = findPager();
                if (pager != null)
                    pager.setUserInputEnabled(true);
                AppSettings.viewPager.setUserInputEnabled(true);
            }

        }

        if (adView != null) {
            adView.pause();
        }
    }


    // Resumes the banner.
    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

    }

    public void loadChart() {

        if (AppSettings.connected) {

            // Arguments without a tab fall back to the first range.
            if (tabName == null)
                tabName = "10";

            List<String> languages = Arrays.asList("cn", "tw", "en", "ja");
            String language = app.getSavedLanguage();
            String url;
            // Only these four languages have their own image; any other saved language, including
            // null, uses the English one. Example: tab 20 with ja loads chart20_ja.png, and with
            // fr loads chart20_en.png.
            if (languages.contains(language)) {
                url = "https://charts.example/android/dailymillion/xml/chart" +
                        tabName + "_" + language + ".png";
            } else {
                url = "https://charts.example/android/dailymillion/xml/chart" +
                        tabName + "_en.png";
            }

            loadChartImage(url);
        } else {
            // With no connection nothing is loaded, so the spinner is hidden and a non-cancelable
            // dialog is shown whose only button dismisses it.
            if (binding != null) {
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
            try {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(R.string.error_title);
                dialog.setMessage(getString(R.string.err_no_internet));
                dialog.setIcon(R.drawable.ic_error);
                dialog.setCancelable(false);
                dialog.setNegativeButton("OK", (dialog1, which) -> dialog1.dismiss());
                AlertDialog alert = dialog.create();
                alert.show();
            } catch (Exception e) {
                // Any failure while building or showing the dialog is only logged.
                Log.e(logTag, "Show Dialog: " + e.getMessage());
            }
        }
    }


}
