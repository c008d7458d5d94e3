/*
 * Supplies the top-level pages, with the count taken from AppSettings.tabNames; the constructor
 * takes a FragmentManager and Lifecycle directly instead of a host fragment.
 */
package app.analysis;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class MainPagerAdapter extends FragmentStateAdapter {

    final int pageCount = AppSettings.tabNames.length;

    public MainPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager,
                            androidx.lifecycle.Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        // Position 1 is HistoryFragment, 2 AnalysisTabsFragment, 3 a ChartTabFragment starting on
        // tag 10, and 4 DrawFragment; position 0 and any other value give LatestResultsFragment.
        switch (position) {
            case 1:
                return HistoryFragment.newInstance();
            case 2:
                return AnalysisTabsFragment.newInstance();
            case 3:
                return ChartTabFragment.newInstance("10");
            case 4:
                return DrawFragment.newInstance();
            default:
                return LatestResultsFragment.newInstance();
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }
}
