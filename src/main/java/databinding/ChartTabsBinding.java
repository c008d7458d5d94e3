/*
 * Binds the chart tab screen. inflate builds R.layout.chart_tabs, and bind finds its TabLayout and
 * ViewPager2 by id. It fails with a NullPointerException that names the first id it could not
 * find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.gallatia.dailymillion.R;

/**
 * View binding for layout/chart_tabs.xml, written by hand in the form the view-binding generator
 * gives: one field per view the code uses, created through inflate or bind.
 */
public final class ChartTabsBinding {
    private final LinearLayout rootView;

    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    private ChartTabsBinding(LinearLayout rootView, TabLayout tabLayout, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChartTabsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chart_tabs, parent, false);
        // With attachToParent the root becomes parent's last child; otherwise the caller must add
        // getRoot itself.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChartTabsBinding bind(View rootView) {
        int id;
        missingId: {
            // chart_tabs is checked before chart_pager, so when both are missing the error names
            // chart_tabs.
            id = R.id.chart_tabs;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.chart_pager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast without a check, so bind must be given the layout's LinearLayout
            // root and not a view inside it.
            return new ChartTabsBinding((LinearLayout) rootView, tabLayout, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
