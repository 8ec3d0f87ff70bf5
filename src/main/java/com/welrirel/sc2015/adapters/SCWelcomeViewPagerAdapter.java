/*
 * Serves a fixed list of welcome fragments to a pager, one page per fragment in list order. The
 * pager's fragment manager keeps the fragments it creates, and this class holds the list it was
 * given.
 */
package com.welrirel.sc2015.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welrirel.sc2015.fragments.SCWelcomeHomeFragment;

import java.util.List;

/**
 * One welcome page per fragment, in list order.
 */
public class SCWelcomeViewPagerAdapter extends FragmentPagerAdapter {
	private List<SCWelcomeHomeFragment> fragments;

	public SCWelcomeViewPagerAdapter(FragmentManager fm, List<SCWelcomeHomeFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
