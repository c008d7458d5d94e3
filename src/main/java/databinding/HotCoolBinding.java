/*
 * Binds the views of the hot/cool layout: a refreshable table, two average text views, a progress
 * bar and an ad slot. inflate inflates the layout without attaching it, adds it to the parent on
 * request, and calls bind. bind resolves the six views in order and throws on the first one that
 * is absent, so a binding never holds a null field.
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
 * View binding for layout/hot_cool.xml, written by hand in the form the view-binding generator
 * gives: one field per view the code uses, created through inflate or bind.
 */
public final class HotCoolBinding {
    /**
     * Kept private and exposed through getRoot; bind casts it to LinearLayout.
     */
    private final LinearLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;
    public final TableLayout table;
    public final TextView avgOpenText;
    public final TextView avgUnopenText;
    public final ProgressBar progressBar;
    public final FrameLayout adContainer;

    private HotCoolBinding(
            LinearLayout rootView,
            SwipeRefreshLayout swipeRefresh,
            TableLayout table,
            TextView avgOpenText,
            TextView avgUnopenText,
            ProgressBar progressBar,
            FrameLayout adContainer) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.table = table;
        this.avgOpenText = avgOpenText;
        this.avgUnopenText = avgUnopenText;
        this.progressBar = progressBar;
        this.adContainer = adContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static HotCoolBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attach is false here so the inflater only reads layout params from parent; the addView
        // below attaches it instead, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.hot_cool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HotCoolBinding bind(View rootView) {
        // Set before every findViewById, so when the labeled block is left by break, id names the
        // view that was not found.
        int id;
        // A break leaves this block and skips the return; falling out of the block always ends in
        // the exception below.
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

            id = R.id.avg_open_text;
            TextView avgOpenText = rootView.findViewById(id);
            if (avgOpenText == null) {
                break missingId;
            }

            id = R.id.avg_unopen_text;
            TextView avgUnopenText = rootView.findViewById(id);
            if (avgUnopenText == null) {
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

            // The root is cast here; a non-LinearLayout root throws ClassCastException even though
            // every child was found.
            return new HotCoolBinding(
                    (LinearLayout) rootView,
                    swipeRefresh,
                    table,
                    avgOpenText,
                    avgUnopenText,
                    progressBar,
                    adContainer);
        }
        // The int id is turned into its resource name, in the form package:id/name, for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Views after the missing one are never looked up, so only the first gap is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
