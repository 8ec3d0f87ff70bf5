/*
 * Shows one saved list of shows from the local database as a headered grid with pull-to-refresh,
 * or a "No items found." panel when the list is empty; dataType picks history, favourites or
 * reminders. Becoming visible, a swipe refresh and refresh() all run loadData, which reads the
 * entries and passes them to setData, and setData only draws while the fragment is visible. If the
 * fragment becomes visible before it has an activity, executeApi defers the load until onResume.
 * Tapping a header or grid item pushes a detail fragment onto the tab stack named by tag.
 */
package com.welrirel.sc2015.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.SCHomeActivity;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.customview.SCHeaderFooterGridView;
import com.welrirel.sc2015.database.SCHomeDBTransactions;

import java.util.ArrayList;

public class SCHomeGridFragment extends SCSuperFragment {

	// grid fragment data types
	public static final int DATA_TYPE_HISTORY = 0;
	public static final int DATA_TYPE_FAVORITIES = 1;
	public static final int DATA_TYPE_REMINDERS = 2;

	private int color;
	private String tag;
	/**
	 * One of the DATA_TYPE_ constants; it picks both the database query in loadData and the title
	 * that getTitle passes to detail screens.
	 */
	private int dataType;

	private boolean isVisibleToUser;
	/**
	 * Set when the fragment becomes visible before it is attached, so that onResume can run the
	 * load that could not run then.
	 */
	private boolean executeApi;

	/**
	 * Last list read from the database. It is null until the first load and is left unchanged if
	 * dataType matches none of the three constants.
	 */
	private ArrayList<GridShows> headeredGridViewList;
	private View rootView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private SwipeRefreshLayout noItemsSwipeRefreshLayout;
	private RelativeLayout gridParentRl;

	/**
	 * Both refresh layouts share this listener, so a pull on the grid and a pull on the empty
	 * panel reload the same way.
	 */
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		public void onRefresh() {
			loadData();
		}
	};

	private final AdapterView.OnItemClickListener mHeaderViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			// The position indexes the manager's header list, so the manager must hold the grid
			// built by the latest setData.
			GridShows gridShow = SCGridViewManager.getInstance(getActivity()).getHeaderListItem(position);
			((SCHomeActivity) getActivity()).pushFragments(tag, new SCGridDetailScreenFragment(1, gridShow.getId(), getTitle(), color, tag, gridShow), false, true);
		}
	};

	private final AdapterView.OnItemClickListener mHeaderedGridViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			GridShows gridShow = SCGridViewManager.getInstance(getActivity()).getHeaderedGridViewListItem(position);
			((SCHomeActivity) getActivity()).pushFragments(tag, new SCGridDetailScreenFragment(1, gridShow.getId(), getTitle(), color, tag, gridShow), false, true);
		}
	};

	private AbsListView.OnScrollListener headeredGridViewScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Pull-to-refresh is allowed only while the first item is at the top; otherwise a
			// downward drag inside the grid would start a refresh instead of scrolling back up.
			if (firstVisibleItem == 0) {
				swipeRefreshLayout.setEnabled(true);
			} else {
				swipeRefreshLayout.setEnabled(false);
			}
		}
	};

	public SCHomeGridFragment() {
		super();
	}

	public SCHomeGridFragment(int color, String tag, int dataType) {
		this.color = color;
		this.tag = tag;
		this.dataType = dataType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept when the view is recreated, so listeners and the colour are
		// set only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.grid_layout, container, false);

			// initialize swipe refresh layout
			swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.grid_refresh_layout);
			swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
			swipeRefreshLayout.setProgressBackgroundColorSchemeColor(color);

			gridParentRl = (RelativeLayout) rootView.findViewById(R.id.grid_parent_rl);

			// no items view initializing
			noItemsSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_no_items);
			noItemsSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
			((TextView) rootView.findViewById(R.id.no_items_tv)).setText("No items found.");
		} else {
			// A reused view may still be attached to its old container, and a view that has a
			// parent cannot be added to a new one, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Cleared on every call, so a hide that follows a deferred show cancels the pending load.
		executeApi = false;
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			// With no activity there is no context for the database read, so the load waits for
			// onResume.
			if (getActivity() == null) {
				executeApi = true;
			} else {
				loadData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (executeApi) {
			executeApi = false;
			loadData();
		}
	}

	private void loadData() {
		if (dataType == SCHomeGridFragment.DATA_TYPE_HISTORY) {
			headeredGridViewList = SCHomeDBTransactions.getInstance().getAllEntries(getActivity().getApplicationContext(), 2);
		} else if (dataType == SCHomeGridFragment.DATA_TYPE_FAVORITIES) {
			headeredGridViewList = SCHomeDBTransactions.getInstance().getAllEntries(getActivity().getApplicationContext(), 0);
		} else if (dataType == SCHomeGridFragment.DATA_TYPE_REMINDERS) {
			headeredGridViewList = SCHomeDBTransactions.getInstance().getAllEntries(getActivity().getApplicationContext(), 1);
		}
		setData();
	}

	private void setData() {
		if (isVisibleToUser) {
			// Set grid list
			if (headeredGridViewList != null && headeredGridViewList.size() > 0) {
				// The manager gets a clone, so later reloads that replace headeredGridViewList do
				// not change the list it holds. The old grid is removed before the new one is
				// added.
				SCHeaderFooterGridView headeredGridView = SCGridViewManager.getInstance(getActivity()).getGridView(getActivity().getApplicationContext(), (ArrayList<GridShows>) headeredGridViewList.clone());
				gridParentRl.removeAllViews();
				gridParentRl.addView(headeredGridView);

				// Fades the new grid in from transparent to opaque over 250 ms.
				headeredGridView.setAnimation(getAnimation());
				headeredGridView.startAnimation(getAnimation());

				GridView headerView = SCGridViewManager.getInstance(getActivity()).getHeaderView(getActivity().getApplicationContext());
				headerView.setOnItemClickListener(mHeaderViewOnItemClickListener);
				headeredGridView.setOnItemClickListener(mHeaderedGridViewOnItemClickListener);
				headeredGridView.setOnScrollListener(headeredGridViewScrollListener);

				noItemsSwipeRefreshLayout.setVisibility(View.GONE);
			} else {
				gridParentRl.removeAllViews();
				noItemsSwipeRefreshLayout.setVisibility(View.VISIBLE);
			}
			// Both spinners are stopped whichever panel ends up shown, because either one may have
			// started the refresh.
			swipeRefreshLayout.setRefreshing(false);
			noItemsSwipeRefreshLayout.setRefreshing(false);
		}
	}

	private AlphaAnimation getAnimation() {
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(250);
		aa.start();

		return aa;
	}

	private String getTitle() {
		// Compares against the values of DATA_TYPE_FAVORITIES and DATA_TYPE_HISTORY; any other
		// value, reminders included, gives "Reminder".
		if (dataType == 1) {
			return "Favorities";
		} else if (dataType == 0) {
			return "History";
		} else {
			return "Reminder";
		}
	}

	@Override
	public void refresh() {
		// Skipped when detached, because loadData needs the activity's application context.
		if (getActivity() != null) {
			loadData();
		}

	}
}
