/*
 * Supplies the pages of a fragment-hosted ViewPager2. getItemCount gives the number of pages, and
 * createFragment builds a new fragment for a position whenever the pager needs one.
 */
package app.analysis;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class AnalysisPagerAdapter extends FragmentStateAdapter {
    /**
     * The page count follows the number of game modes, not the three fragment kinds.
     */
    final int pageCount = AppSettings.gameModes.length;

    public AnalysisPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * Every call returns a new instance, because the adapter keeps and restores the fragments it
     * is given.
     */
    @Override
    public androidx.fragment.app.Fragment createFragment(int position) {
        // Position 1 is odd-even and 2 is combinations; position 0 and every other position show
        // hot/cool.
        switch (position) {
            case 1:
                return OddEvenFragment.newInstance();
            case 2:
                return CombinationFragment.newInstance();
            default:
                return HotCoolFragment.newInstance();
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }
}
