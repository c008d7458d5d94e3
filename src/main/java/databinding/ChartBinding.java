/*
 * Binds the chart screen. inflate builds R.layout.chart, and bind collects the refresh layout, the
 * zoomable chart image, the progress bar and the ad container by id. Lookups run in field order
 * and stop at the first missing view, which is reported by resource name in a
 * NullPointerException. The root must be the layout's LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zoom.ZoomImageView;

import net.gallatia.dailymillion.R;

/**
 * View binding for layout/chart.xml, written by hand in the form the view-binding generator
 * gives: one field per view the code uses, created through inflate or bind.
 */
public final class ChartBinding {
    private final LinearLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;
    /**
     * Typed as ZoomImageView, so the view under chart_image must be of that class or the
     * assignment in bind throws ClassCastException.
     */
    public final ZoomImageView chartImage;
    public final ProgressBar progressBar;
    public final FrameLayout adContainer;

    private ChartBinding(
            LinearLayout rootView,
            SwipeRefreshLayout swipeRefresh,
            ZoomImageView chartImage,
            ProgressBar progressBar,
            FrameLayout adContainer) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.chartImage = chartImage;
        this.progressBar = progressBar;
        this.adContainer = adContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is used for layout params only; attaching by hand keeps the returned root the
        // inflated LinearLayout.
        View root = inflater.inflate(R.layout.chart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChartBinding bind(View rootView) {
        int id;
        // Breaking out of this labelled block is the only way to reach the throw; a full pass
        // returns from inside it.
        missingId: {
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.chart_image;
            ZoomImageView chartImage = rootView.findViewById(id);
            if (chartImage == null) {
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

            return new ChartBinding(
                    (LinearLayout) rootView,
                    swipeRefresh,
                    chartImage,
                    progressBar,
                    adContainer);
        }
        // id still holds the last id tried; for example, it is ad_container when only that view is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
