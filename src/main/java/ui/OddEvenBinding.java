/*
 * Binds the views of the odd/even layout to fields: a refreshable table, a progress bar and an ad
 * slot. inflate creates the tree without attaching it, adds it to the parent when asked, then
 * calls bind. bind finds the four views in order and throws, naming the first missing id, when any
 * is absent.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.gallatia.dailymillion.R;

/**
 * View binding for layout/odd_even.xml, written by hand in the form the view-binding generator
 * gives: one field per view the code uses, created through inflate or bind.
 */
public final class OddEvenBinding {
    /**
     * bind casts the root to LinearLayout, so this layout's root must be one.
     */
    private final LinearLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;
    public final TableLayout table;
    /**
     * Found under the id progress, unlike the progress_bar id that the other bindings look up.
     */
    public final ProgressBar progress;
    public final FrameLayout adContainer;

    private OddEvenBinding(
            LinearLayout rootView,
            SwipeRefreshLayout swipeRefresh,
            TableLayout table,
            ProgressBar progress,
            FrameLayout adContainer) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.table = table;
        this.progress = progress;
        this.adContainer = adContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static OddEvenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; the addView below attaches the view, and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.odd_even, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OddEvenBinding bind(View rootView) {
        // Updated before each lookup so that after a break it names the view that could not be
        // found.
        int id;
        // Any break jumps past the return, so leaving this block always ends in the exception
        // below.
        missingId: {
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.table;
            TableLayout table = rootView.findViewById(id);
            if (table == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = rootView.findViewById(id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.ad_container;
            FrameLayout adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            // Throws ClassCastException when the root is not a LinearLayout, even with all four
            // views present.
            return new OddEvenBinding(
                    (LinearLayout) rootView,
                    swipeRefresh,
                    table,
                    progress,
                    adContainer);
        }
        // Converts the int id to its name, in the form package:id/name, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        // Lookups stop at the first missing view, so only that one is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
