/*
 * Holds the views of the latest-draw screen, so callers reach them through fields instead of
 * repeated lookups. inflate builds the view tree from the layout and hands the root to bind. bind
 * looks up each required view under that root in a fixed order and stops at the first one that is
 * absent; when all are found, it passes them to the private constructor. The root must be a
 * LinearLayout, and every field is set once and never changes.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.gallatia.dailymillion.R;

/**
 * View binding for layout/fragment_latest.xml, written by hand in the form the view-binding generator
 * gives: one field per view the code uses, created through inflate or bind.
 */
public final class FragmentLatestBinding {
    /**
     * Typed as LinearLayout because bind casts whatever root it is given to that type.
     */
    private final LinearLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;
    public final TextView drawNumber;
    public final TableLayout ballTable;
    public final TableLayout prizeTable;
    public final FrameLayout nativeAdContainer;
    public final TextView disclaimer;
    public final ProgressBar progressBar;
    public final FrameLayout adContainer;

    private FragmentLatestBinding(
            LinearLayout rootView,
            SwipeRefreshLayout swipeRefresh,
            TextView drawNumber,
            TableLayout ballTable,
            TableLayout prizeTable,
            FrameLayout nativeAdContainer,
            TextView disclaimer,
            ProgressBar progressBar,
            FrameLayout adContainer) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.drawNumber = drawNumber;
        this.ballTable = ballTable;
        this.prizeTable = prizeTable;
        this.nativeAdContainer = nativeAdContainer;
        this.disclaimer = disclaimer;
        this.progressBar = progressBar;
        this.adContainer = adContainer;
    }

    /**
     * Returns the same root that bind received, ready to serve as a fragment's content view.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentLatestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater take layout params from the
        // parent without adding the view. The optional addView below then attaches it; parent must
        // be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_latest, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLatestBinding bind(View rootView) {
        // id is assigned before each lookup, so after a break it still holds the id of the view
        // that was not found.
        int id;
        // Each break skips the return and falls through to the error path after the block;
        // reaching the return means all eight views were found.
        missingId: {
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.draw_number;
            TextView drawNumber = rootView.findViewById(id);
            if (drawNumber == null) {
                break missingId;
            }

            id = R.id.ball_table;
            TableLayout ballTable = rootView.findViewById(id);
            if (ballTable == null) {
                break missingId;
            }

            id = R.id.prize_table;
            TableLayout prizeTable = rootView.findViewById(id);
            if (prizeTable == null) {
                break missingId;
            }

            id = R.id.native_ad_container;
            FrameLayout nativeAdContainer = rootView.findViewById(id);
            if (nativeAdContainer == null) {
                break missingId;
            }

            id = R.id.disclaimer;
            TextView disclaimer = rootView.findViewById(id);
            if (disclaimer == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.ad_container;
            FrameLayout adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the bound root is not a LinearLayout.
            return new FragmentLatestBinding(
                    (LinearLayout) rootView,
                    swipeRefresh,
                    drawNumber,
                    ballTable,
                    prizeTable,
                    nativeAdContainer,
                    disclaimer,
                    progressBar,
                    adContainer);
        }
        // getResourceName turns the int id into its full name, in the form package:id/name, so the
        // message names the missing view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view in lookup order is reported; the lookups after it never run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
