/*
 * Shows three analysis tabs in a ViewPager2 linked to a TabLayout, with each tab tagged by an
 * entry of TAB_TAGS; selecting a tab stores that tag in currentTag and passes it to DisplayHelper.
 * onCreate reads the starting tag from the arguments and stamps level 2 in AppPreferences, and
 * onResume later checks that level's interval and, once it has passed, stamps it again and reloads
 * the current tab's child fragment through refreshCurrentTab. onViewCreated enlarges the pager's
 * touch slop by reflection and adds a touch listener that switches the shared
 * AppSettings.viewPager's user input on or off by swipe direction and AppSettings.lotteryName. The
 * binding is made in onCreateView and released in onDestroyView, which also removes every child
 * fragment.
 */
package app.analysis;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import app.databinding.AnalysisBinding;
import net.gallatia.dailymillion.R;

public class AnalysisTabsFragment extends Fragment {

    /**
     * The fully qualified class name, used as the log tag.
     */
    public static final String TAG = AnalysisTabsFragment.class.getName();
    private static final boolean DEBUG = AppSettings.debugEnabled;
    /**
     * TAB_TAGS and TAB_TITLES are parallel arrays indexed by tab position, and refreshCurrentTab
     * takes a tag's index in TAB_TAGS as that tab's pager position, so both orders must match the
     * adapter's pages.
     */
    private static final String[] TAB_TAGS = {"HotCold", "OddEven", "Combinations"};
    private static final int[] TAB_TITLES = {R.string.analysis_tab1, R.string.analysis_tab2, R.string.analysis_tab3};
    /**
     * Factor applied to the inner RecyclerView's touch slop in onViewCreated.
     */
    private final int touchSlopMultiplier = 2;
    private AnalysisBinding binding;
    /**
     * Tag of the selected tab: set from the arguments in onCreate (null if none were given) and
     * replaced in onTabSelected.
     */
    private String currentTag;
    private View rootView;
    private FragmentManager childManager;
    private AppPreferences sessionState;

    public AnalysisTabsFragment() {

    }

    /**
     * Removes any attached child fragments.
     */
    private void removeChildFragments() {
        // All child fragments go in one transaction; commitAllowingStateLoss is used because this
        // runs from onDestroyView, which can come after the state was saved, when a plain commit
        // would throw IllegalStateException.
        if (childManager != null) {
            List<Fragment> childFragments = childManager.getFragments();
            if (!childFragments.isEmpty()) {
                if (DEBUG) {
                    Log.d(TAG, "NOT childFragments.isEmpty");
                }
                final FragmentTransaction tx = childManager.beginTransaction();
                for (Fragment fragment : childFragments) {
                    if (DEBUG) {
                        Log.d(TAG, "remove childFragments:" + fragment.toString());
                    }
                    tx.remove(fragment);
                }
                tx.commitAllowingStateLoss();
            }
        }
    }

    private void configureTab(@NonNull TabLayout.Tab tab, int position) {
        // The same position indexes both arrays, so a position of 3 or more throws
        // ArrayIndexOutOfBoundsException.
        tab.setText(getResources().getString(TAB_TITLES[position])).setTag(TAB_TAGS[position]);
    }

    /**
     * Starts on "HotCold", both in the arguments read back in onCreate and in DisplayHelper.
     */
    static AnalysisTabsFragment newInstance() {
        AnalysisTabsFragment fragment = new AnalysisTabsFragment();
        Bundle args = new Bundle();
        args.putString("currentTag", "HotCold");
        DisplayHelper.getInstance().setLotteryName("HotCold");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            Log.d(TAG, "onDestroy");
        }

        // release the FragmentManager
        if (childManager != null) {
            // childManager is assigned again in onViewCreated if the fragment gets a new view.
            childManager = null;
        }

        if (rootView != null) {
            rootView = null;// Don't retain any views
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (DEBUG) {
            Log.d(TAG, "onDestroyView");
        }
        // Runs while childManager is still set, since only onDestroy clears it.
        removeChildFragments();
        if (binding != null) {
            binding = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DEBUG) {
            Log.d(TAG, "onResume");
        }
        // sessionState is set in onCreate, so this must run after it. Level 2 is stamped again before
        // the reload, the same level onCreate stamps on creation.
        if (sessionState.hasStartedOverInterval(2)) {
            if (DEBUG) {
                Log.d(TAG, "appStartedOverMinutes:loadData");
            }
            sessionState.updateLevelTimestamp(2);
            // Does nothing when no child fragment carries the expected tag.
            refreshCurrentTab();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (DEBUG) {
            Log.d(TAG, "onViewCreated");
        }

        // Until this runs, childManager is null and removeChildFragments does nothing.
        childManager = getChildFragmentManager();

        // binding comes from onCreateView, so the whole setup is skipped if it has already been
        // released.
        if (binding != null) {
            AnalysisPagerAdapter viewPagerAdapter = new AnalysisPagerAdapter(this);
            // With a limit of 1, one page on each side of the current one stays alive, so from the
            // middle tab all three pages exist.
            binding.viewPager.setOffscreenPageLimit(1);
            binding.viewPager.setAdapter(viewPagerAdapter);

            /*
             * The ViewPager2 contains a RecyclerView; the value of its "mTouchSlop"
             * field is multiplied by touchSlopMultiplier through reflection.
             */
            int touchSlop;
            try {
                // The touch listener is added inside this same try, so if either private field
                // cannot be found or read, the catch skips both the slop change and the listener.
                Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
                recyclerViewField.setAccessible(true);
                RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(binding.viewPager);

                Field field = RecyclerView.class.getDeclaredField("mTouchSlop");
                field.setAccessible(true);
                Object object = field.get(recyclerView);
                if (null != object) {
                    // The boxed Integer read from the field is unboxed here.
                    touchSlop = (int) object;
                    // With touchSlopMultiplier 2, a value of 10 becomes 20.
                    field.set(recyclerView, touchSlop * touchSlopMultiplier);
                }

                if (null != recyclerView) {
                    recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                        // Down position of the current gesture, set on ACTION_DOWN and reset to 0
                        // on ACTION_UP or ACTION_CANCEL.
                        int startX = 0, startY = 0;

                        @Override
                        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                        }

                        // Locks the outer pager while swiping inside a tab, except past the first or last tab
                        @Override
                        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                            // Returns false for every event, so the RecyclerView keeps handling
                            // the touch; the listener only switches the outer pager's input.
                            boolean leftSwipe = false;
                            if (AppSettings.viewPager != null) {
                                switch (e.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        startX = (int) e.getX();
                                        startY = (int) e.getY();
                                        AppSettings.viewPager.setUserInputEnabled(false);
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        // True when the finger is now left of where it went down.
                                        leftSwipe = (e.getX() < startX);
                                        if (AppSettings.viewPager != null) {
                                            // Vertical when the vertical distance is larger: down
                                            // at (100,100) and now at (110,130) gives 30 - 10 = 20
                                            // > 0, so the outer pager is locked; equal distances
                                            // count as horizontal.
                                            if (Math.abs(startY - e.getY()) - Math.abs(startX - e.getX()) > 0) {
                                                //vertical swipe - disable horizontal swipe of tab views
                                                AppSettings.viewPager.setUserInputEnabled(false);
                                            } else if (leftSwipe) {
                                                // On a left swipe the outer pager stays locked on
                                                // HotCold and OddEven and is unlocked for any other
                                                // name, such as Combinations;
                                                // AppSettings.lotteryName must not be null here,
                                                // since a switch on a null String throws
                                                // NullPointerException.
                                                switch (AppSettings.lotteryName) {
                                                    case "HotCold":
                                                    case "OddEven":
                                                        AppSettings.viewPager.setUserInputEnabled(false);
                                                        break;
                                                    default:
                                                        AppSettings.viewPager.setUserInputEnabled(true);
                                                }
                                            } else {
                                                // On a right swipe it is locked on OddEven and
                                                // Combinations and unlocked for any other name, such
                                                // as HotCold.
                                                switch (AppSettings.lotteryName) {
                                                    case "OddEven":
                                                    case "Combinations":
                                                        AppSettings.viewPager.setUserInputEnabled(false);
                                                        break;
                                                    default:
                                                        AppSettings.viewPager.setUserInputEnabled(true);
                                                }
                                            }
                                        }

                                        break;

                                    case MotionEvent.ACTION_CANCEL:
                                    case MotionEvent.ACTION_UP:
                                        startX = 0;
                                        startY = 0;
                                        // Unlocked again when the finger lifts or the gesture is
                                        // cancelled.
                                        AppSettings.viewPager.setUserInputEnabled(true);
                                        break;
                                }
                            }
                            return false;
                        }

                        @Override
                        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                        }
                    });
                }
            } catch (Exception e) {

            }

            // Child 0 of the TabLayout is taken to be the LinearLayout holding the tab views, so
            // the dividers are drawn between them.
            LinearLayout tabStrip = (LinearLayout) binding.tabLayout.getChildAt(0);
            // SHOW_DIVIDER_MIDDLE draws dividers only between tabs, not before the first or after
            // the last.
            tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.analysisGrey));
            // A 1 by 1 pixel size makes a 1 pixel wide grey line, inset by the divider padding of
            // 20 pixels at each end.
            drawable.setSize(1, 1);
            tabStrip.setDividerDrawable(drawable);
            tabStrip.setDividerPadding(20);

            /**
             * Links the tabs with the view pager
             */
            TabLayoutMediator tabLayoutMediator =
                    new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> configureTab(tab, position));
            // attach fills the TabLayout from the pager adapter and calls configureTab for each
            // position, which sets the tags onTabSelected reads back.
            tabLayoutMediator.attach();

            // In MODE_FIXED the tabs share the strip's width and do not scroll.
            binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
            binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    if (tab != null) {
                        // The tag is the TAB_TAGS entry that configureTab set for this position.
                        currentTag = (String) tab.getTag();
                        DisplayHelper.getInstance().setLotteryName(currentTag);
                        if (DEBUG) {
                            Log.d(TAG, "onTabSelected:" + currentTag);
                        }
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

    public void refreshCurrentTab() {

        // The child is looked up by "f" plus its position: "OddEven" has index 1 and gives "f1"; a
        // null or unknown currentTag gives "f-1".
        String fragmentTag = "f" + Arrays.asList(TAB_TAGS).indexOf(this.currentTag);
        if (DEBUG) {
            Log.d(TAG, "currentTag:" + fragmentTag);
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null) {
            // Each cast assumes the fragment at that position has the matching type, or a
            // ClassCastException is thrown; the default branch covers HotCold and any other tag.
            switch (this.currentTag) {
                case "Combinations":
                    ((CombinationFragment) fragment).downloadData();
                    break;
                case "OddEven":
                    ((OddEvenFragment) fragment).loadData();
                    break;
                case "HotCold":
                default:
                    ((HotCoolFragment) fragment).loadData();
                    break;
            }
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (DEBUG) {
            Log.d(TAG, "===================" + TAG + "===================");
        }
        if (DEBUG) {
            Log.d(TAG, "onAttach");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            Log.d(TAG, "onCreate");
        }

        if (getArguments() != null) {
            // Stays null if the arguments hold no "currentTag" entry.
            currentTag = getArguments().getString("currentTag");
            if (DEBUG) {
                Log.d(TAG, "onCreate:mCurrentTag:" + currentTag);
            }
        }

        // sessionState must be set here because onResume calls it with no null check.
        sessionState = AppPreferences.getInstance();
        sessionState.updateLevelTimestamp(2);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DEBUG) {
            Log.d(TAG, "onCreateView");
        }

        // binding and rootView are kept until onDestroyView and onDestroy release them.
        binding = AnalysisBinding.inflate(inflater, container, false);
        // rootView holds the same view as binding's root.
        rootView = binding.getRoot();
        return rootView;
    }
}
