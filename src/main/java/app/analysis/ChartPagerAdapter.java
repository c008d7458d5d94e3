/*
 * Supplies ChartTabFragment's chart pages, one ChartFragment per position, with the page count
 * taken from AppSettings.drawCounts.
 */
package app.analysis;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ChartPagerAdapter extends FragmentStateAdapter {

    final int pageCount = AppSettings.drawCounts.length;

    public ChartPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        // Positions 1 to 3 give ranges 20, 40 and 100; position 0 and any other value give 10, so
        // a fifth page would repeat the 10 chart.
        switch (position) {
            case 1:
                return ChartFragment.newInstance("20");
            case 2:
                return ChartFragment.newInstance("40");
            case 3:
                return ChartFragment.newInstance("100");
            default:
                return ChartFragment.newInstance("10");
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }
}
