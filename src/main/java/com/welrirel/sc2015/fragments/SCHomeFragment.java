/*
 * Home screen that hosts three SCHomeGridFragment pages in a ViewPager, with a SlidingTabLayout
 * above it. Every page gets the same color and the "HOME" tag, and the pages differ only by index
 * 0, 1 or 2. The root view and the pages are built once and reused when the view is created again.
 * refresh forwards to whichever page is showing.
 */
package com.welrirel.sc2015.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.adapters.GridPagerAdapter;
import com.welrirel.sc2015.slidingtab.SlidingTabLayout;

import java.util.ArrayList;

public class SCHomeFragment extends SCSuperFragment {

    private View rootView;
    private String[] tabsTitles;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private ArrayList<SCSuperFragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds everything on the first call. Later calls only detach the kept view from its old
        // parent before returning it.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.home_fragment, container, false);

            // Tab titles come from the home_list array and are given to GridPagerAdapter together
            // with the three pages.
            tabsTitles = getResources().getStringArray(R.array.home_list);
            final int myColor = getResources().getColor(R.color.welcome_home_bg);

            fragments = new ArrayList<>();

            fragments.add(new SCHomeGridFragment(myColor, "HOME", 0));
            fragments.add(new SCHomeGridFragment(myColor, "HOME", 1));
            fragments.add(new SCHomeGridFragment(myColor, "HOME", 2));

            mViewPager = (ViewPager) rootView.findViewById(R.id.home_filter_viewpager);
            // The pager uses the activity's support fragment manager, not this fragment's child
            // manager.
            mViewPager.setAdapter(new GridPagerAdapter(tabsTitles, getActivity().getSupportFragmentManager(), fragments));
            mViewPager.setHorizontalScrollBarEnabled(false);

            mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.home_sliding_tabs);
            mSlidingTabLayout.setCustomTabView(R.layout.home_slide_tab_strip_text, R.id.tab_strip_tv);
            mSlidingTabLayout.setSelectedColor(myColor);

            // Every tab position returns the same indicator color.
            mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                @Override
                public int getIndicatorColor(int position) {
                    return myColor;
                }

            });
            mSlidingTabLayout.setDistributeEvenly(true);
            mSlidingTabLayout.setViewPager(mViewPager);

            mViewPager.setCurrentItem(0);
        }else{
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void refresh() {
        // The refresh is handed to the page at the pager's current index. fragments and mViewPager
        // are set in onCreateView, so this needs the view to have been created first.
        fragments.get(mViewPager.getCurrentItem()).refresh();
    }
}
