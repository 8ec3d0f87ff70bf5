/*
 * Shows one filter list (directors, actors or recent years) and opens a result grid for the tapped
 * entry. onCreateView reads the zip entry and country from preferences, then getData either asks
 * SCCloudHelper for the director or actor list or builds the year list locally. The two response
 * callbacks sort the parsed data and hand plain strings to loadListOfBy. Each list field is kept
 * so the click listener can map a row position back to its entry. The click listener builds a
 * search query from the zip id, the country and a filter term, and pushes an
 * SCFilterByGridFragment.
 */
package com.welrirel.sc2015.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.SCHomeActivity;
import com.welrirel.sc2015.adapters.SCListAdapter;
import com.welrirel.sc2015.cloud.SCCloudHelper;
import com.welrirel.sc2015.cloud.SCCloudHelperInterface;
import com.welrirel.sc2015.cloud.SCCloudParser;
import com.welrirel.sc2015.cloud.model.ByActors;
import com.welrirel.sc2015.cloud.model.ZipHit;
import com.welrirel.sc2015.utils.SCPreferences;
import com.welrirel.sc2015.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one mode, chosen by dataFor, so the pager creates a separate instance for
 * each tab.
 */
public class SCFilterByFragment extends SCSuperFragment {

	private View rootView;
	/**
	 * The mode values are compared directly against dataFor; any other value makes getData and the
	 * click listener do nothing.
	 */
	public static final int BY_YEAR = 7;
	public static final int BY_ACTOR = 8;
	public static final int BY_DIRECTOR = 9;
	private int dataFor;
	private ZipHit zipHit;
	/**
	 * Stays true until the first response or error arrives, so the delayed spinner runnable only
	 * shows progress while a request is still outstanding.
	 */
	private boolean isRefresh = true;

	private ArrayList<String> yearsList;
	private ArrayList<String> directorsList;
	private ArrayList<ByActors> actorsList;
	private ListView listView;
	private TextView noItemsTv;
	private String country;

	private int color;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Runs 500 ms after view creation. If a response arrived within that time, isRefresh is
	 * already false and the spinner is simply kept off instead of flashing on.
	 */
	private final Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			if (swipeRefreshLayout != null)
				swipeRefreshLayout.setRefreshing(isRefresh);
		}
	};

	public SCFilterByFragment() {
		super();
	}

	/**
	 * Pass the mode and the colour used for the refresh spinner background and the grid that opens
	 * on a tap.
	 */
	public SCFilterByFragment(int dataFor, int color) {
		this.dataFor = dataFor;
		this.color = color;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls so the list and its data survive the
		// pager recreating the view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.filter_director_fragment,
					container, false);

			swipeRefreshLayout = (SwipeRefreshLayout) rootView
					.findViewById(R.id.filter_refresh_layout);

			swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

			swipeRefreshLayout.setProgressBackgroundColorSchemeColor(color);

			noItemsTv = (TextView) rootView.findViewById(R.id.filter_no_items_tv);

			// The year list needs no network request, so no spinner is scheduled and
			// pull-to-refresh is turned off in that mode.
			if (dataFor != SCFilterByFragment.BY_YEAR) {
				new Handler().postDelayed(refreshRunnable, 500);
			} else {
				swipeRefreshLayout.setEnabled(false);
			}

			listView = (ListView) rootView.findViewById(R.id.filter_director_lv);

			// Both values must be loaded before getData, which passes them to the requests and
			// later to the search URLs.
			country = SCPreferences.getInstance(getActivity()).getPreference(
					"country", null);
			zipHit = new ZipHit();
			zipHit.setData(SCPreferences.getInstance(getActivity())
					.getPreference("zipHit", null));
			
			getData();
		} else {
			// A kept view may still be attached to its old container, and Android throws if a view
			// with a parent is added again, so it is detached first.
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
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getData();
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Requests tagged with this fragment are cancelled when the tab goes off screen, and a
		// list still missing is asked for again when it comes back. The hint can arrive before
		// the fragment is attached, so a null activity is skipped.
		if (!isVisibleToUser && getActivity() != null) {
			SCCloudHelper.getInstance(getActivity().getApplicationContext())
					.cancelTask(this);
		} else if (isVisibleToUser && listView != null && listView.getAdapter() == null) {
			getData();
		}

	}

	@Override
	public void refresh() {
	}

	/**
	 * Director and actor requests are tagged with this fragment, which lets setUserVisibleHint
	 * cancel them. The year list is filled at once on the calling thread.
	 */
	private void getData() {
		if (dataFor == SCFilterByFragment.BY_DIRECTOR) {
			SCCloudHelper.getInstance(getActivity().getApplicationContext())
					.getByDirector(zipHit.getId(), country, mDirectorInterface,
							this);
		} else if (dataFor == SCFilterByFragment.BY_ACTOR) {
			SCCloudHelper.getInstance(getActivity().getApplicationContext())
					.getByActor(zipHit.getId(), country, mActorInterface, this);
		} else if (dataFor == SCFilterByFragment.BY_YEAR) {
			loadListOfBy(getByYearRange());
		}
	}

	/**
	 * Interface for getting response for Director
	 */
	private final SCCloudHelperInterface mDirectorInterface = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject jsonObject) {
			// The spinner is cleared before parsing, so it stops even when the parse fails.
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);
			try {
				directorsList = new SCCloudParser().getDirectorList(jsonObject);
				// directorsList is sorted in place and passed on unchanged, so row positions in
				// the list match indices in directorsList.
				Collections.sort(directorsList);
				loadListOfBy(directorsList);

			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure shows the empty-list text instead of leaving the earlier rows.
				loadListOfBy(new ArrayList<String>());
			}
		}

		@Override
		public void errorResponce(String message) {
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);
		}
	};

	/**
	 * Interface for getting response for Actors
	 */
	private final SCCloudHelperInterface mActorInterface = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject jsonObject) {
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);
			try {
				actorsList = new SCCloudParser().getActorsList(jsonObject);

				// Actors are ordered by name so the string list built below has the same order as
				// actorsList, letting the click listener index actorsList by row position.
				Comparator<ByActors> comparator = new Comparator<ByActors>() {

					@Override
					public int compare(ByActors gridShow1, ByActors gridShow2) {
						String rank1 = gridShow1.getName();
						String rank2 = gridShow2.getName();

						return rank1.compareTo(rank2);
					}

				};

				Collections.sort(actorsList, comparator);

				// Only names are shown; the matching ByActors at the same index supplies the id on
				// a tap.
				int size = actorsList.size();
				ArrayList<String> textList = new ArrayList<String>();
				for (int i = 0; i < size; i++) {
					textList.add(actorsList.get(i).getName());
				}

				loadListOfBy(textList);
			} catch (JSONException e) {
				e.printStackTrace();
				loadListOfBy(new ArrayList<String>());
			}

		}

		@Override
		public void errorResponce(String message) {
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);
		}
	};

	/**
	 * Replaces the current adapter and shows the no-items text only when dataList is empty; the
	 * click listener is set again on each load.
	 */
	private void loadListOfBy(ArrayList<String> dataList) {
		if (dataList.size() == 0) {
			noItemsTv.setVisibility(View.VISIBLE);
		} else {
			noItemsTv.setVisibility(View.GONE);
		}

		listView.setAdapter(null);

		SCListAdapter mByAdapter = new SCListAdapter(getActivity(), dataList);
		listView.setAdapter(mByAdapter);
		listView.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * OnItemClicklisteners on the list
	 */
	private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String url = null;
			String title = null;
			// The row position indexes the list that matches the mode. Directors are filtered by
			// their encoded name, actors by id and years by the year text.
			if (dataFor == SCFilterByFragment.BY_DIRECTOR) {
				title = directorsList.get(position);
				url = StringUtils
						.getString(
								"http://search.example/sd/app/cores/assets-app/search?q=*:*&platform=mobile&scheduleTypeFilter=%2528OVD%2520%257C%2520LINEAR%2529&fl=title,contentType,sharpGenres,preferredMenuImage&lineupProvider=~&ovdProvider=VUDU*%2520%257C%2520Hulu*%2520%257C%2520CinemaNow&country=~&limit=150&~",
								new String[] {
										zipHit.getId(),
										country,

										// The director name is encoded for the
										// query, spaces as %20
										"director=" + Uri.encode(title) });

			} else if (dataFor == SCFilterByFragment.BY_ACTOR) {
				// The search is filtered by actor id, while the shown title is the name.
				title = actorsList.get(position).getName();
				url = StringUtils
						.getString(
								"http://search.example/sd/app/cores/assets-app/search?q=*:*&platform=mobile&scheduleTypeFilter=%2528OVD%2520%257C%2520LINEAR%2529&fl=title,contentType,sharpGenres,preferredMenuImage&lineupProvider=~&ovdProvider=VUDU*%2520%257C%2520Hulu*%2520%257C%2520CinemaNow&country=~&limit=150&~",
								new String[] {
										zipHit.getId(),
										country,
										"actor="
												+ actorsList.get(position)
														.getId() });

			} else if (dataFor == SCFilterByFragment.BY_YEAR) {
				// Position 0 is the current year, as getByYearRange builds the list newest first.
				title = yearsList.get(position);
				url = StringUtils
						.getString(
								"http://search.example/sd/app/cores/assets-app/search?q=*:*&platform=mobile&scheduleTypeFilter=%2528OVD%2520%257C%2520LINEAR%2529&fl=title,contentType,sharpGenres,preferredMenuImage&lineupProvider=~&ovdProvider=VUDU*%2520%257C%2520Hulu*%2520%257C%2520CinemaNow&country=~&limit=150&~",
								new String[] { zipHit.getId(), country,
										"year=" + title });
			}

			((SCHomeActivity) getActivity())
					.pushFragments("FILTER",
							new SCFilterByGridFragment(
									color,
									"FILTER",
									url,
									title), false, true);
		}
	};

	/**
	 * Counts down 15 years from the current calendar year; for a year Y the entries are Y, Y-1 …
	 * Y-14. The list is stored in yearsList, which the click listener reads by position.
	 */
	public ArrayList<String> getByYearRange() {
		String year;
		if (yearsList == null) {
			yearsList = new ArrayList<String>();
		}
		Calendar now = Calendar.getInstance();
		int tempYear = now.get(Calendar.YEAR);
		for (int i = 0; i < 15; i++) { // 15 is hardcoded for selection of
										// last 15 years
			year = tempYear + "";
			yearsList.add(year);
			tempYear--;
		}

		return yearsList;
	}

}
