/*
 * Feeds a FragmentPagerAdapter from a caller-supplied list of fragments and a parallel array of
 * tab titles, both read by page position. The list and array are kept by reference, and getCount
 * follows the list alone. clearAllFragments removes the fragments from their managers.
 */
package com.welrirel.sc2015.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.welrirel.sc2015.fragments.SCSuperFragment;

import java.util.List;

public class GridPagerAdapter extends FragmentPagerAdapter{
	
	private String [] tabs_text;
	private List<SCSuperFragment> fragmentsList;
	
	public GridPagerAdapter (String [] tabText,FragmentManager fm,List<SCSuperFragment> fragments) {
		super(fm);

		tabs_text = tabText;
		fragmentsList = fragments;

	}

	@Override
	public Fragment getItem(int position) {
			
		return fragmentsList.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are read by the same index as fragments, so the array needs at least as many
		// entries as the list.
		return tabs_text[position];
	}
	
	/**
	 * Removes each fragment through its own manager, committing one transaction per fragment.
	 * A fragment that the pager never added has no manager and is passed over.
	 */
	public void clearAllFragments(){
		for (int i = 0; i < fragmentsList.size(); i++) {
			SCSuperFragment scSuperFragment=fragmentsList.get(i);
			FragmentManager mf =  scSuperFragment.getFragmentManager();
			if (mf == null)
				continue;
		    FragmentTransaction trans = mf.beginTransaction();
		    trans.remove(scSuperFragment);
		    trans.commit();
		}
	}

	@Override
	public int getCount() {
		
		return fragmentsList==null?0:fragmentsList.size();
	}

	

}
