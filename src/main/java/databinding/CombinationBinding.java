/*
 * Binds the combination screen: a title, a pull-to-refresh layout, a table, a progress bar and an
 * ad container, all required. inflate builds R.layout.combination, and bind looks each view up in
 * field order. It returns the binding when all five exist and otherwise throws with the first id
 * that is absent.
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
 * View binding for layout/combination.xml, written by hand in the form the view-binding generator
 * gives: one field per view the code uses, created through inflate or bind.
 */
public final class CombinationBinding {
    private final LinearLayout rootView;

    public final TextView title;
    public final SwipeRefreshLayout refresh;
    public final TableLayout table;
    public final ProgressBar progress;
    public final FrameLayout adContainer;

    private CombinationBinding(
            LinearLayout rootView,
            TextView title,
            SwipeRefreshLayout refresh,
            TableLayout table,
            ProgressBar progress,
            FrameLayout adContainer) {
        this.rootView = rootView;
        this.title = title;
        this.refresh = refresh;
        this.table = table;
        this.progress = progress;
        this.adContainer = adContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CombinationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false returns the inflated root itself; parent supplies layout params, and
        // addView attaches the root when the caller asks.
        View root = inflater.inflate(R.layout.combination, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CombinationBinding bind(View rootView) {
        int id;
        missingId: {
            // findViewById searches rootView's whole subtree, so for common ids such as title,
            // refresh and table the first matching view in that tree is the one bound.
            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.refresh;
            SwipeRefreshLayout refresh = rootView.findViewById(id);
            if (refresh == null) {
                break missingId;
            }

            id = R.id.table;
            // The TableLayout type is fixed by the assignment; a view of another class under this
            // id throws ClassCastException here.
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

            // All five views are non-null at this point, so the public fields never hold null.
            return new CombinationBinding(
                    (LinearLayout) rootView,
                    title,
                    refresh,
                    table,
                    progress,
                    adContainer);
        }
        // The name includes package and type; for example, it ends in :id/progress when the
        // progress bar is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
