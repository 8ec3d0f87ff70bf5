/*
 * Base type whose refresh() lets a container ask a page to reload.
 */
package com.welrirel.sc2015.fragments;

import android.support.v4.app.Fragment;

public abstract class SCSuperFragment extends Fragment {

	public abstract void refresh();
}
