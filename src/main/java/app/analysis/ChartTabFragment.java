/*
 * Hosts a tabbed ViewPager2 of chart pages that works alongside the pager held in
 * AppSettings.viewPager. onViewCreated sets the ChartPagerAdapter, widens the inner pager's drag
 * threshold through reflection and installs a touch interceptor that decides when the other pager
 * may take a horizontal swipe. It also draws dividers between tabs and links tabs to pages with
 * TabLayoutMediator. Selecting a tab records its tag in currentTag and DisplayHelper, and
 * reloadChart uses currentTag to find the matching ChartFragment. onCreate stamps a session level,
 * and onResume reloads the chart when that level reports its interval has passed.
 */
package app.analysis;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import databinding.ChartTabsBinding;

import net.gallatia.dailymillion.R;

public class ChartTabFragment extends Fragment {
    public static final String TAG = ChartTabFragment.class.getName();
    private static final boolean debug = AppSettings.debugEnabled;
    /**
     * Labels for the four tabs, indexed by page position in configureTab, so the page count from
     * AppSettings.drawCounts must not exceed four.
     */
    private static final String[] chartRanges = {"10", "20", "40", "100"};

    private final int tabCount = 3;
    private ChartTabsBinding binding;
    private View rootView;
    private String currentTag;
    private AppPreferences session;
    /**
     * Kept from onViewCreated so clearChildFragments can still reach the children during
     * onDestroyView.
     */
    private androidx.fragment.app.FragmentManager childFragmentManager;

    /**
     * Removes all nested child fragments.
     **/
    private void clearChildFragments() {
        if (debug)
            Log.d(TAG, "clearAllChildFragments");

        if (childFragmentManager != null) {
            // An empty list means there is nothing to remove, so no transaction is opened.
            List<Fragment> childFragments = childFragmentManager.getFragments();
            if (!childFragments.isEmpty()) {
                if (debug)
                    Log.d(TAG, "NOT childFragments.isEmpty");
                androidx.fragment.app.FragmentTransaction childFragmentTransaction =
                        childFragmentManager.beginTransaction();
                for (Fragment fragment : childFragments) {
                    if (debug)
                        Log.d(TAG, "remove childFragments:" + fragment.toString());
                    childFragmentTransaction.remove(fragment);
                }
                // onDestroyView can run after state has been saved, when a plain commit would
                // throw, so commitAllowingStateLoss is used.
                childFragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Labels the tab at a position with the range string formatted into R.string.chart_tab_nodraw
     * and tags it with drawCounts at that position; the selection listener later casts this tag to
     * String. Example: position 2 is labelled from 40 and tagged drawCounts[2].
     */
    private void configureTab(
            TabLayout.Tab tab, int position) {
        tab.setText(String.format(
                getString(R.string.chart_tab_nodraw),
                chartRanges[position]
        )).setTag(
                AppSettings.drawCounts[position]
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (debug) {
            Log.d(TAG, "===================" + TAG + "===================");
            Log.d(TAG, "onAttach");
        }
    }

    // Reads the current tag argument and stamps the session timer.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentTag = getArguments().getString("currentTag");
            if (debug)
                Log.d(TAG, "onCreate:mCurrentTag:" + currentTag);
        }
        session = AppPreferences.getInstance();

        // Same level 3 that onResume checks.
        session.updateLevelTimestamp(3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (debug)
            Log.d(TAG, "onCreateView");

        binding = ChartTabsBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        return rootView;
    }

    /**
     * Besides storing the argument, sets DisplayHelper's lottery code at once, before the fragment
     * is attached or any tab is selected.
     */
    public static ChartTabFragment newInstance(String currentTag) {
        ChartTabFragment fragment = new ChartTabFragment();
        Bundle args = new Bundle();
        args.putString("currentTag", currentTag);
        DisplayHelper.getInstance().setLotteryCode(currentTag);
        fragment.setArguments(args); //pass bundle to your fragment
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (debug)
            Log.d(TAG, "onDestroy");

        // onDestroy follows onDestroyView, so the children have already been cleared when these
        // references are dropped.
        if (childFragmentManager != null) {

            childFragmentManager = null;
        }

        if (rootView != null) {

            rootView = null;
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (debug)
            Log.d(TAG, "onDestroyView");

        // Children are removed here, while the child manager is still held and before binding is
        // dropped.
        clearChildFragments();

        if (binding != null) {
            binding = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (debug)
            Log.d(TAG, "onResume");

        // Invisible
        if (AppSettings.menu != null) {
            // While AppSettings.menuVisible is false, the advanced menu item is hidden on every
            // resume; this code never shows it.
            if (!AppSettings.menuVisible) {
                if (debug)
                    Log.d(TAG, "hide the bonus menu");
                MenuItem m = AppSettings.menu.findItem(R.id.action_advanced);
                if (m != null) m.setVisible(false);

            }
        }

        // Restamping before the reload means the next resume is checked against this reload rather
        // than against the stamp from onCreate.
        if (session.hasStartedOverInterval(3)) {
            if (debug)
                Log.d(TAG, "appStartedOverHours:loadData");
            session.updateLevelTimestamp(3);

            reloadChart();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (debug)
            Log.d(TAG, "onViewCreated");

        childFragmentManager = this.getChildFragmentManager();

        if (binding != null) {
            ChartPagerAdapter chartsPagerAdapter =
                    new ChartPagerAdapter(this);
            // One page is kept on each side of the visible one, so neighbouring charts already
            // exist when the user swipes to them.
            binding.viewPager.setOffscreenPageLimit(1);
            binding.viewPager.setAdapter(chartsPagerAdapter);

            // Reach the pager's inner RecyclerView through reflection and double its touch slop
            try {
                // mRecyclerView and mTouchSlop are private library fields. If either lookup fails,
                // the catch skips the rest of the block, so neither the wider slop nor the touch
                // listener is installed. Doubling the slop means a drag must travel twice as far
                // before the inner pager starts to scroll.
                Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
                recyclerViewField.setAccessible(true);
                RecyclerView recyclerView =
                        (RecyclerView) recyclerViewField.get(binding.viewPager);

                Field touchSlopField =
                        RecyclerView.class.getDeclaredField("mTouchSlop");
                touchSlopField.setAccessible(true);
                Object touchSlop = touchSlopField.get(recyclerView);
                if (touchSlop != null)
                    touchSlopField.set(recyclerView, ((int) touchSlop * 2));

                if (recyclerView != null) {
                    // Lets the outer pager take the swipe only past the first or last chart
                    recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

                        // Start point of the current gesture, set on DOWN and reset to 0 on UP or
                        // CANCEL.
                        int startX = 0;
                        int startY = 0;

                        @Override
                        public boolean onInterceptTouchEvent(
                                RecyclerView rv,
                                MotionEvent e) {

                            if (AppSettings.viewPager == null) {
                                return false;
                            }

                            final int action = e.getAction();

                            boolean swipeLeft = false;

                            switch (action) {
                                case MotionEvent.ACTION_MOVE:

                                    // Leftward means the finger is now left of where it went down.
                                    if (e.getX() < startX) {
                                        swipeLeft = true;
                                    }

                                    // A move with more vertical than horizontal travel keeps the
                                    // other pager off. Otherwise a leftward move frees it only for
                                    // code 100 or an unrecognised code, and a rightward move only
                                    // for code 10 or an unrecognised code. Example: start x 300,
                                    // now x 250, y changed by 10: 10 minus 50 is negative, so the
                                    // move is horizontal, and leftward with code 40 keeps the
                                    // other pager off while the inner pager scrolls.
                                    if (AppSettings.viewPager != null) {
                                        if (Math.abs(startY - e.getY()) -
                                                Math.abs(startX - e.getX()) > 0) {
                                            AppSettings.viewPager.setUserInputEnabled(false);
                                        } else {
                                            if (swipeLeft) {
                                                if (AppSettings.lotteryCode.equals("10") ||
                                                        AppSettings.lotteryCode.equals("20") ||
                                                        AppSettings.lotteryCode.equals("40")) {
                                                    AppSettings.viewPager.setUserInputEnabled(false);
                                                } else if (AppSettings.lotteryCode.equals("100")) {
                                                    AppSettings.viewPager.setUserInputEnabled(true);
                                                } else {
                                                    AppSettings.viewPager.setUserInputEnabled(true);
                                                }

                                            } else {
                                                if (AppSettings.lotteryCode.equals("100") ||
                                                        AppSettings.lotteryCode.equals("40") ||
                                                        AppSettings.lotteryCode.equals("20")) {
                                                    AppSettings.viewPager.setUserInputEnabled(false);
                                                } else if (AppSettings.lotteryCode.equals("10")) {
                                                    AppSettings.viewPager.setUserInputEnabled(true);
                                                } else {
                                                    AppSettings.viewPager.setUserInputEnabled(true);
                                                }

                                            }
                                        }
                                    }

                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    startX = (int) e.getX();
                                    startY = (int) e.getY();
                                    // Every gesture starts with the other pager blocked; a later
                                    // MOVE may free it.
                                    AppSettings.viewPager.setUserInputEnabled(false);
                                    break;
                                // A cancel ends the gesture as a lift does.
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    startX = 0;
                                    startY = 0;
                                    AppSettings.viewPager.setUserInputEnabled(true);
                                    break;
                            }
                            // Returning false means nothing is intercepted, so the inner
                            // RecyclerView still gets every event and only the other pager's input
                            // flag changes.
                            return false;
                        }

                        @Override
                        public void onTouchEvent(
                                RecyclerView rv,
                                MotionEvent e) {
                        }

                        @Override
                        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                        }
                    });
                }

            } catch (Exception ignored) {

            }

            // Child 0 of the TabLayout is its tab strip. A 1 by 1 grey drawable shown only between
            // tabs, with 20 pixels of padding, gives a thin divider between neighbouring tabs.
            LinearLayout chartTabHeaderLayout = (LinearLayout) binding.tabLayout.getChildAt(0);
            chartTabHeaderLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.analysisGrey));
            drawable.setSize(1, 1);
            chartTabHeaderLayout.setDividerDrawable(drawable);
            chartTabHeaderLayout.setDividerPadding(20);


            // attach must follow setAdapter, because the mediator reads the adapter to build one
            // tab per page and calls configureTab for each.
            new TabLayoutMediator(
                    binding.tabLayout, binding.viewPager,
                    this::configureTab
            ).attach();
            binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);

            binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab != null) {
                        // The tag set by configureTab, a drawCounts entry, becomes currentTag for
                        // reloadChart, and DisplayHelper gets the same value.
                        currentTag = (String) tab.getTag();
                        DisplayHelper.getInstance().setLotteryCode(currentTag);
                        if (debug)
                            Log.d(TAG, "onTabSelected:" + currentTag);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        }

    }

    public void reloadChart() {
        // FragmentStateAdapter tags each page fragment with f followed by its item id, which here
        // is the position, so the index of currentTag in drawCounts names the page. Example: a
        // currentTag equal to drawCounts[1] gives f1, while a tag not in the array gives f-1, so
        // no fragment is found and nothing reloads.
        String fTag = "f" + Arrays.asList(AppSettings.drawCounts).indexOf(currentTag);
        if (debug)
            Log.d(TAG, "currentTag:" + fTag);

        ChartFragment chartFragment =
                (ChartFragment) getChildFragmentManager().findFragmentByTag(fTag);
        if (chartFragment != null) {
            chartFragment.loadChart();
        }
    }

}
