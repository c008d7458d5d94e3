/*
 * Binds the views of the history layout (a title, a refreshable table, a progress bar and an ad
 * slot) to final fields. inflate creates the tree from the layout and passes it to bind. bind
 * finds each view under the root, in order, and builds the binding only when none is missing;
 * otherwise it throws, naming the first missing id.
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
 * View binding for layout/history.xml, written by hand in the form the view-binding generator
 * gives: one field per view the code uses, created through inflate or bind.
 */
public final class HistoryBinding {
    /**
     * bind casts the root to LinearLayout, so any root of another type fails there.
     */
    private final LinearLayout rootView;

    public final TextView title;
    public final SwipeRefreshLayout swipeRefresh;
    public final TableLayout historyList;
    public final ProgressBar progressBar;
    public final FrameLayout adContainer;

    private HistoryBinding(
            LinearLayout rootView,
            TextView title,
            SwipeRefreshLayout swipeRefresh,
            TableLayout historyList,
            ProgressBar progressBar,
            FrameLayout adContainer) {
        this.rootView = rootView;
        this.title = title;
        this.swipeRefresh = swipeRefresh;
        this.historyList = historyList;
        this.progressBar = progressBar;
        this.adContainer = adContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The inflater gets parent only for layout params; attaching happens through addView when
     * asked, which needs a non-null parent.
     */
    public static HistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HistoryBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so the error path after the block can name the
        // view that broke out.
        int id;
        missingId: {
            // The lookup order decides which id is reported when several views are missing: title
            // is checked first.
            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.history_list;
            TableLayout historyList = rootView.findViewById(id);
            if (historyList == null) {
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

            // A ClassCastException here means the root of the bound tree is not a LinearLayout.
            return new HistoryBinding(
                    (LinearLayout) rootView,
                    title,
                    swipeRefresh,
                    historyList,
                    progressBar,
                    adContainer);
        }
        // The resource name, in the form package:id/name, makes the exception message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
