/*
 * Pages through ready-made views: each page is added to the pager when needed and removed when
 * dropped. Its title is the entry at the same index in titles, which needs an entry for each page.
 */
package com.welrirel.sc2015.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are plain views; the titles feed the tab strip.
 */
public class SCZipSetupViewPagerAdapter extends PagerAdapter {
	private String[] titles;
	private View[] pages;

	public SCZipSetupViewPagerAdapter(String[] titles, View[] pages) {
		this.titles = titles;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key returned by instantiateItem, so comparing by identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
