/*
 * Builds the TV guide screen: a pager with one grid fragment per entry of the tv_guide_filter_list
 * array, under a sliding tab strip in the TV guide colour. Every page is tied to the TV GUIDE tab
 * stack. refresh() passes the request on to whichever page is showing.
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

public class SCTVGuideFragment extends SCSuperFragment {

	private View rootView;
	private SlidingTabLayout mSlidingTabLayout;
	private String[] tabsTitles;
	private ArrayList<SCSuperFragment> fragments;
	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once; later calls reuse the view and detach it from its old parent first.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tv_guide_fragment, container, false);
			
			tabsTitles = getResources().getStringArray(R.array.tv_guide_filter_list);
			
			final int myColor = getResources().getColor(R.color.welcome_tv_guide_bg);
			
			fragments = new ArrayList<SCSuperFragment>();
			// Page i is shown under tabsTitles[i]. Page 0 passes an empty string in place of its
			// title, and every other page passes its own title. Pages here pass 0 where the
			// streaming screen passes 1.
			fragments.add(new SCGridFragment("", 0, myColor, "TV GUIDE"));

			for (int i = 1; i < tabsTitles.length; i++) {
				fragments.add(new SCGridFragment(tabsTitles[i], 0, myColor, "TV GUIDE"));
			}

			mViewPager = (ViewPager) rootView.findViewById(R.id.tv_guide_filter_viewpager);

			// The same titles array feeds the adapter and the list length, so the tab and page
			// counts stay equal.
			mViewPager.setAdapter(new GridPagerAdapter(tabsTitles, getActivity().getSupportFragmentManager(), fragments));
			mViewPager.setHorizontalScrollBarEnabled(false);

			mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tv_guide_sliding_tabs);
			mSlidingTabLayout.setCustomTabView(R.layout.slide_tab_strip_text, R.id.tab_strip_tv);

			mSlidingTabLayout.setSelectedColor(myColor);
			
			mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

				@Override
				public int getIndicatorColor(int position) {

					return myColor;
				}
			});

			mSlidingTabLayout.setDistributeEvenly(false);

			mSlidingTabLayout.setViewPager(mViewPager);

			mViewPager.setCurrentItem(0);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void refresh() {
		// fragments and mViewPager are set only in onCreateView, so this must not run before the
		// view exists. The pager index equals the list index.
		fragments.get(mViewPager.getCurrentItem()).refresh();
	}
}
