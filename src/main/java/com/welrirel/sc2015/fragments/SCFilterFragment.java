/*
 * Builds a tabbed filter screen in which a ViewPager and SlidingTabLayout share one list of page
 * fragments. Tab titles come from a string array. The first three pages are SCFilterByFragment
 * instances for directors, actors and years, and each title from index 3 on becomes an
 * SCGridFragment fed by a search URL. That URL's filter term comes from getPrefixForTheme. refresh
 * is passed on to whichever page is showing.
 */
package com.welrirel.sc2015.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.adapters.GridPagerAdapter;
import com.welrirel.sc2015.cloud.model.ZipHit;
import com.welrirel.sc2015.slidingtab.SlidingTabLayout;
import com.welrirel.sc2015.utils.SCPreferences;
import com.welrirel.sc2015.utils.StringUtils;

import java.util.ArrayList;

public class SCFilterFragment extends SCSuperFragment {
	
	private View rootView;
	private ArrayList<SCSuperFragment> fragments;
	private ViewPager mViewPager;
	private String[] tabsTitles;
	private SlidingTabLayout mSlidingTabLayout;

	@SuppressLint("DefaultLocale")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.filter_fragment, container,
					false);
			
			// The title order must match the pages built below: three by-filter titles first, then
			// one title per theme grid.
			tabsTitles = getResources().getStringArray(R.array.filter_list_by);
			
			final int myColor = getResources().getColor(R.color.welcome_filter_bg);
			
			fragments = new ArrayList<SCSuperFragment>();
			// These fixed pages take indices 0, 1 and 2, which is why the theme loop starts at 3.
			fragments.add(new SCFilterByFragment(SCFilterByFragment.BY_DIRECTOR, myColor));
			fragments.add(new SCFilterByFragment(SCFilterByFragment.BY_ACTOR, myColor));
			fragments.add(new SCFilterByFragment(SCFilterByFragment.BY_YEAR, myColor));
			
			ZipHit zipHit = new ZipHit();
			zipHit.setData(SCPreferences.getInstance(getActivity()).getPreference("zipHit", null));
			String country = SCPreferences.getInstance(getActivity()).getPreference("country", null);
			// Titles are lowercased and spaces replaced with %20 before the lookup, so "Growing
			// Up" becomes "growing%20up" and matches that branch.
			for(int i=3; i< tabsTitles.length;i++){
				fragments.add(new SCGridFragment(StringUtils
						.getString(
								"http://search.example/sd/app/cores/assets-app/search?q=*:*&platform=mobile&scheduleTypeFilter=%2528OVD%2520%257C%2520LINEAR%2529&fl=title,contentType,sharpGenres,preferredMenuImage&lineupProvider=~&ovdProvider=VUDU*%2520%257C%2520Hulu*%2520%257C%2520CinemaNow&country=~&limit=150&~",
								new String[] { zipHit.getId(), country, getPrefixForTheme(tabsTitles[i].toLowerCase().replace(" ", "%20"))
										}),
						2, myColor, "FILTER"));

			}
			
			mViewPager = (ViewPager) rootView.findViewById(R.id.filter_filter_viewpager);
			mViewPager.setAdapter(new GridPagerAdapter(tabsTitles, getActivity()
					.getSupportFragmentManager(), fragments));
			mViewPager.setHorizontalScrollBarEnabled(false);

			// Give the SlidingTabLayout the ViewPager
			mSlidingTabLayout = (SlidingTabLayout) rootView
					.findViewById(R.id.filter_sliding_tabs);

			mSlidingTabLayout.setCustomTabView(R.layout.slide_tab_strip_text,
					R.id.tab_strip_tv);

			mSlidingTabLayout.setSelectedColor(myColor);
			mSlidingTabLayout
					.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
						@Override
						public int getIndicatorColor(int position) {
							return myColor;
						}
					});

			mSlidingTabLayout.setDistributeEvenly(false);
			mSlidingTabLayout.setViewPager(mViewPager);
			// Opens on index 2, the year tab, which needs no network request.
			mViewPager.setCurrentItem(2);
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
		// Works only after onCreateView has created fragments and the pager.
		fragments.get(mViewPager.getCurrentItem()).refresh();
	}
	
	/**
	 * Maps a normalised tab title to a search filter term: subject, theme or mood. Multi-word
	 * themes are quoted with %22, and "suspense" and "summer%20vacation" are mapped to other
	 * terms.
	 */
	private String getPrefixForTheme(String title){
		if (title.equalsIgnoreCase("christmas")
				|| title.equalsIgnoreCase("halloween")
				|| title.equalsIgnoreCase("reunion")) {
			return "subject=" + title;
		} else if (title.equalsIgnoreCase("revenge")
				|| title.equalsIgnoreCase("underdog")
				|| title.equalsIgnoreCase("adventure")
				|| title.equalsIgnoreCase("discovery")
				|| title.equalsIgnoreCase("escape")
				|| title.equalsIgnoreCase("love")
				|| title.equalsIgnoreCase("mystery")
				|| title.equalsIgnoreCase("transformation")
				|| title.equalsIgnoreCase("pursuit")
				|| title.equalsIgnoreCase("quest")
				|| title.equalsIgnoreCase("rescue")
				|| title.equalsIgnoreCase("rise")
				|| title.equalsIgnoreCase("rivalry")
				|| title.equalsIgnoreCase("temptation")) {
			return "theme=" + title;
		} else if (title.equalsIgnoreCase("amusing")
				|| title.equalsIgnoreCase("frightening")
				|| title.equalsIgnoreCase("heartwarming")
				|| title.equalsIgnoreCase("lighthearted")
				|| title.equalsIgnoreCase("patriotic")
				|| title.equalsIgnoreCase("thrilling")
				|| title.equalsIgnoreCase("witty")
				|| title.equalsIgnoreCase("playful")) {
			return "mood=" + title;
		} else if (title.equalsIgnoreCase("forbidden%20love")) {
			return "theme=%22forbidden%20love%22";
		} else if (title.equalsIgnoreCase("growing%20up")) {
			return "theme=%22growing%20up%22";
		} else if (title.equalsIgnoreCase("suspense")) {
			return "mood=suspenseful";
		} else if (title.equalsIgnoreCase("summer%20vacation")) {
			return "subject=vacation";
		}
		// A title matching no branch gives a theme term with an empty value.
		return "theme=";
	}
}
