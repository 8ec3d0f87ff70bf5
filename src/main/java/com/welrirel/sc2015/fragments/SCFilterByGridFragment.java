/*
 * Loads search results for one filter from a given URL and shows them in a two-level grid. The
 * first two results go into a two-column header grid with large images, and the rest go into a
 * three-column grid below it. Results arrive through byGetDataCallback, which clears the spinner
 * and calls setDataToAdapter to split the list. Requests carry a fixed tag that onDestroy cancels.
 * A tap on either grid pushes a detail screen for that item.
 */
package com.welrirel.sc2015.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.SCApplication;
import com.welrirel.sc2015.SCHomeActivity;
import com.welrirel.sc2015.adapters.SCGridAdapter;
import com.welrirel.sc2015.cloud.SCCloudHelper;
import com.welrirel.sc2015.cloud.SCCloudHelperInterface;
import com.welrirel.sc2015.cloud.SCCloudParser;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.cloud.model.ZipHit;
import com.welrirel.sc2015.customview.SCHeaderFooterGridView;
import com.welrirel.sc2015.utils.SCPreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SCFilterByGridFragment extends SCSuperFragment {
	/**
	 * Shared by getData and onDestroy, so cancelling drops every request this screen started.
	 */
	private static final String API_TAG = "filter_by_grid_items";
	private View rootView;
	private SCHeaderFooterGridView headeredGridView;
	private ArrayList<GridShows> byGridList;
	private GridView headerView;
	private ArrayList<GridShows> headerList;
	private ZipHit zipHit;
	private String title;
	private int color;
	private String tag;
	private TextView noItemsTv;
	private String url;
	private SwipeRefreshLayout swipeRefreshLayout;

	public SCFilterByGridFragment() {
		super();
	}

	/**
	 * url is the full search query built by the caller; title is shown above the grid and tag
	 * names the stack the detail screen is pushed onto.
	 */
	public SCFilterByGridFragment(int color, String tag, String url,
			String title) {
		this.color = color;
		this.tag = tag;
		this.url = url;
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.by_grid_layout, container, false);

			swipeRefreshLayout = (SwipeRefreshLayout) rootView
					.findViewById(R.id.grid_refresh_layout);

			swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

			swipeRefreshLayout.setProgressBackgroundColorSchemeColor(color);

			noItemsTv = (TextView) rootView.findViewById(R.id.no_items_tv);

			// Shows the spinner after 500 ms only if no response has cleared isRefresh by then.
			new Handler().postDelayed(refreshRunnable, 500);

			headeredGridView = (SCHeaderFooterGridView) rootView
					.findViewById(R.id.tv_guide_gv);

			headeredGridView.setHorizontalSpacing(2);
			headeredGridView.setVerticalSpacing(2);
			headeredGridView.setPadding(2, 2, 2, 2);

			// The header is a plain GridView placed as the first row of the main grid.
			headerView = new GridView(getActivity());

			headerView.setHorizontalSpacing(2);
			headerView.setVerticalSpacing(2);
			headerView.setPadding(1, 2, 2, 0);
			headerView.setNumColumns(2);
			headerView.setGravity(Gravity.CENTER);

			// The main grid's column count is also the position offset used by its click listener,
			// because the header occupies the first row.
			headeredGridView.setNumColumns(3);
			headeredGridView.addHeaderView(headerView, null, true);

			headerView.setOnItemClickListener(mHeaderGridOnItemClickListener);
			headeredGridView.setOnItemClickListener(mHeaderedGridOnItemClickListener);
			zipHit = new ZipHit();
			zipHit.setData(SCPreferences.getInstance(getActivity())
					.getPreference("zipHit", null));

			getData();

			TextView titleTv = (TextView) rootView
					.findViewById(R.id.by_grid_title_tv);
			titleTv.setText(title);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	/**
	 * SwipeRefreshLayout onRefresh listener
	 */
	private final SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getData();
		}
	};

	@Override
	public void refresh() {

	}

	private boolean isRefresh = true;
	private final Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			if (swipeRefreshLayout != null)
				swipeRefreshLayout.setRefreshing(isRefresh);
		}
	};

	/**
	 * Each call, including a pull-to-refresh, starts a new request for the same URL.
	 */
	private void getData() {
		SCCloudHelper.getInstance(getActivity().getApplicationContext())
				.getData(url, byGetDataCallback, API_TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses getActivity(), so it expects the fragment to still have an activity at this point.
		SCCloudHelper.getInstance(getActivity().getApplicationContext())
				.cancelTask(API_TAG);
	}

	private final SCCloudHelperInterface byGetDataCallback = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject jsonObject) {
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);
			try {
				byGridList = new SCCloudParser().getByGridList(jsonObject);
				setDataToAdapter();
			} catch (JSONException e) {
				e.printStackTrace();
				noItemsTv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void errorResponce(String message) {
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);
			noItemsTv.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Moves up to two items from the front of byGridList into a new headerList. For example, 5
	 * results give 2 header items and 3 grid items, and 1 result gives 1 header item and an empty
	 * main grid. Because items are removed, byGridList afterwards holds exactly what the main grid
	 * shows.
	 */
	private void setDataToAdapter() {
		headerList = new ArrayList<GridShows>();
		if (byGridList.size() == 0) {
			// Earlier results go too, so no tap reaches the emptied lists.
			noItemsTv.setVisibility(View.VISIBLE);
			headerView.setAdapter(null);
			headeredGridView.setAdapter(null);
		} else {
			noItemsTv.setVisibility(View.GONE);

			if (byGridList.size() >= 1) {
				headerList.add(byGridList.get(0));
				byGridList.remove(0);
			}
			// This second check matters when there was only one result, which the first block has
			// already taken.
			if (byGridList.size() >= 1) {
				headerList.add(byGridList.get(0));
				byGridList.remove(0);
			}

			SCApplication mSCApplication = (SCApplication) getActivity()
					.getApplication();

			// The header uses the big image size and the main grid the medium size, both taken
			// from the application object.
			headerView
					.setAdapter(new SCGridAdapter(
							getActivity(),
							headerList,
							mSCApplication.getBigImageDimen(getActivity())));

			headeredGridView.setAdapter(new SCGridAdapter(getActivity(),
					byGridList, mSCApplication
							.getMediumImageDimen(getActivity())));
		}

	}

	/**
	 * Header positions index headerList directly, as the header grid has its own adapter.
	 */
	private final AdapterView.OnItemClickListener mHeaderGridOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			((SCHomeActivity) getActivity()).pushFragments(
					tag,
					new SCGridDetailScreenFragment(1,
							headerList.get(position).getId(), headerList
									.get(position).getTitle(), color, tag,
							headerList.get(position)), false, true);

		}
	};

	private final AdapterView.OnItemClickListener mHeaderedGridOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions in the main grid count the header row first, so the column count (3) is
			// subtracted; position 3 maps to byGridList index 0 and position 5 to index 2.
			int pos = position - headeredGridView.getNumColumns();
			GridShows gridShows = byGridList.get(pos);
			((SCHomeActivity) getActivity()).pushFragments(tag,
					new SCGridDetailScreenFragment(1, gridShows.getId(),
							gridShows.getTitle(), color, tag, gridShows), false, true);

		}
	};
}
