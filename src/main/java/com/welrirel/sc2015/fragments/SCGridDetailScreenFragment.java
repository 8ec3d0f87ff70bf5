/*
 * Shows the detail screen for one grid item, either a TV-guide listing or a streaming title as
 * chosen by detailWhich. Data arrives through a chain of SCCloudHelper requests. Each callback
 * stores its JSON response in a field and starts the next request, so the order of callbacks
 * decides which fields are filled when rendering runs. Rendering fills the main panel and up to
 * four similar items, and tapping a similar item reloads this same fragment for that item. The
 * play, title, favorite and share views share one click listener. Sharing saves a screenshot JPEG
 * on external storage that is reused until another item is loaded.
 */
package com.welrirel.sc2015.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.SCApplication;
import com.welrirel.sc2015.SCGridDetailActivity;
import com.welrirel.sc2015.SCHomeActivity;
import com.welrirel.sc2015.SCSuperActivity;
import com.welrirel.sc2015.adapters.SCGridAdapter;
import com.welrirel.sc2015.cloud.SCCloudHelper;
import com.welrirel.sc2015.cloud.SCCloudHelperInterface;
import com.welrirel.sc2015.cloud.SCCloudParser;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.cloud.model.RelevantSchedules;
import com.welrirel.sc2015.cloud.model.TVStreamingDetail;
import com.welrirel.sc2015.cloud.model.ZipHit;
import com.welrirel.sc2015.customview.SCFixedGridView;
import com.welrirel.sc2015.database.SCHomeDBTransactions;
import com.welrirel.sc2015.utils.SCPreferences;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCGridDetailScreenFragment extends SCSuperFragment {
	
	public static final String TAG_FRAGMENT = "SCGridDetailScreenFragment";
	/**
	 * Values of detailWhich. loadData starts the streaming chain for STREAMING and the TV-guide
	 * chain for TV_GUIDE, and requests nothing for any other value.
	 */
	public static final int STREAMING = 2;
	public static final int TV_GUIDE = 1;
	private View rootView;
	private String country;
	private String currentItemId;
	private String title;
	private ZipHit zipHit;
	private int detailWhich;
	private JSONObject prevSimilarJson;
	/**
	 * Wanted state of the spinner. It starts true and is set false once data is shown or a request
	 * fails, so refreshRunnable shows the spinner only if loading is still pending 500 ms after
	 * the view is made.
	 */
	private boolean isRefresh = true;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ScrollView scrollViewParent;
	private TextView statusTv;
	private final Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {

			if (swipeRefreshLayout != null)
				swipeRefreshLayout.setRefreshing(isRefresh);
		}
	};
	private ImageView favIv;
	private boolean isFav = false;
	private int color;
	private String tag;
	private ArrayList<RelevantSchedules> tvOptions;
	private ArrayList<RelevantSchedules> streamingOptions;
	private GridShows gridShow;
	private JSONObject tvDetailObj;
	private JSONObject streamingDetailObj;
	private JSONObject streamingJson;
	private JSONObject streamingSimilarJson;
	/**
	 * First step of the TV-guide chain, receiving the detail response. With hits, the similar
	 * items are requested next. Without hits, the item is looked up as streaming content through
	 * mStreamingOptions, which requests the similar items itself. Both paths end in
	 * mTvSimilarInterface, which renders.
	 */
	private final SCCloudHelperInterface mTvDetailInterface = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject json) {
			tvDetailObj = json;

			try {
				if (new SCCloudParser().hasHits(tvDetailObj)) {
					SCCloudHelper
							.getInstance(getActivity().getApplicationContext())
							.getTVGuideSimilar(zipHit.getId(), currentItemId,
									country, mTvSimilarInterface, SCGridDetailScreenFragment.this);
				} else {
					SCCloudHelper
							.getInstance(getActivity().getApplicationContext())
							.postStreamingDetail(currentItemId, country,
									mStreamingOptions, SCGridDetailScreenFragment.this);
				}

			} catch (Exception e) {
				// A parse or request failure ends loading: the spinner stops and the status text
				// shows.
				e.printStackTrace();

				isRefresh = false;
				swipeRefreshLayout.setRefreshing(isRefresh);
				statusTv.setVisibility(View.VISIBLE);
			}

		}

		// Every errorResponce in this fragment does the same thing: it clears isRefresh, stops the
		// spinner and shows the status text.
		@Override
		public void errorResponce(String error) {
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);
			statusTv.setVisibility(View.VISIBLE);
		}

	};
	/**
	 * Index of the hit to parse; -1 selects the parseDetails overload that takes no index.
	 */
	private int loadDetailIndex = -1;
	/**
	 * Last step of the TV-guide chain. It parses tvDetailObj, which by now holds either the
	 * TV-guide detail or the streaming detail copied in by mStreamingOptions. It then renders that
	 * detail together with the similar items in json.
	 */
	private final SCCloudHelperInterface mTvSimilarInterface = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject json) {
			prevSimilarJson = json;

			try {

				TVStreamingDetail detail;
				if (loadDetailIndex == -1)
					detail = new SCCloudParser()
							.parseDetails(tvDetailObj, true);
				else
					detail = new SCCloudParser().parseDetails(tvDetailObj,
							true, loadDetailIndex);

				ArrayList<RelevantSchedules> temp = detail
						.getRelevantSchedules();
				// Schedules replace tvOptions only when the list is non-empty, so an empty result
				// keeps the earlier options.
				if (temp != null && temp.size() > 0)
					tvOptions = detail.getRelevantSchedules();

				renderDetailData(detail);

				renderSimilarData(new SCCloudParser()
						.parseSimilar(prevSimilarJson));

				statusTv.setVisibility(View.GONE);

			} catch (Exception e) {
				e.printStackTrace();
				isRefresh = false;
				swipeRefreshLayout.setRefreshing(isRefresh);
				statusTv.setVisibility(View.VISIBLE);

			}
		}

		@Override
		public void errorResponce(String error) {
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);

			statusTv.setVisibility(View.VISIBLE);
		}

	};
	/**
	 * Fallback step when the TV-guide detail had no hits. json is stored as the detail to render,
	 * and the similar request starts before the streaming schedules of the first hit are read into
	 * streamingOptions.
	 */
	private final SCCloudHelperInterface mStreamingOptions = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject json) {

			try {
				streamingDetailObj = json;
				// mTvSimilarInterface parses tvDetailObj, so the streaming response must be copied
				// there before the similar request is made.
				tvDetailObj = streamingDetailObj;
				SCCloudHelper
						.getInstance(getActivity().getApplicationContext())
						.getTVGuideSimilar(zipHit.getId(), currentItemId,
								country, mTvSimilarInterface, SCGridDetailScreenFragment.this);

				// Only the first hit is used; an absent, null or empty hits array leaves
				// streamingOptions as it was.
				if (json.has("hits") && !json.isNull("hits")) {
					JSONArray jsonArr = json.getJSONArray("hits");
					if (jsonArr.length() > 0)
						streamingOptions = new SCCloudParser()
								.getRelevantSchedulesForStreaming(jsonArr
										.getJSONObject(0));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				isRefresh = false;
				swipeRefreshLayout.setRefreshing(isRefresh);
				statusTv.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void errorResponce(String error) {
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);
			statusTv.setVisibility(View.VISIBLE);
		}

	};
	/**
	 * First step of the streaming chain: it keeps the streaming detail and asks for streaming
	 * similar items, parsing nothing yet.
	 */
	private final SCCloudHelperInterface mStreamingDetailInterface = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject json) {

			streamingJson = json;
			SCCloudHelper.getInstance(getActivity().getApplicationContext())
					.postStreamingSimilar(currentItemId, country,
							mStreamingSimilarInterface, SCGridDetailScreenFragment.this);
		}

		@Override
		public void errorResponce(String error) {
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);
			statusTv.setVisibility(View.VISIBLE);
		}

	};
	/**
	 * Second step of the streaming chain: it keeps the similar items and asks for the TV-guide
	 * detail of the same id, whose schedules become the TV viewing options.
	 */
	private final SCCloudHelperInterface mStreamingSimilarInterface = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject json) {
			streamingSimilarJson = json;
			SCCloudHelper
					.getInstance(getActivity().getApplicationContext())
					.getTVGuideDetails(zipHit.getId(), currentItemId, country,
							mTvOptions, SCGridDetailScreenFragment.this);
		}

		@Override
		public void errorResponce(String error) {
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);
			statusTv.setVisibility(View.VISIBLE);
		}

	};
	/**
	 * Last step of the streaming chain. It renders the stored streaming detail and similar items.
	 * It then takes tvOptions from the first TV-guide hit, and streamingOptions from the detail's
	 * schedules when these are non-empty.
	 */
	private final SCCloudHelperInterface mTvOptions = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject json) {

			try {
				// false is passed for the streaming response here, while both TV-guide parses in
				// mTvSimilarInterface pass true.
				TVStreamingDetail detail = new SCCloudParser().parseDetails(
						streamingJson, false);
				renderDetailData(detail);
				renderSimilarData(new SCCloudParser()
						.parseSimilar(streamingSimilarJson));
				tvDetailObj = json;

				if (tvDetailObj.has("hits") && !tvDetailObj.isNull("hits")) {
					JSONArray jsonArr = tvDetailObj.getJSONArray("hits");

					if (jsonArr.length() > 0)
						tvOptions = new SCCloudParser()
								.getRelevantSchedulesForTv(jsonArr
										.getJSONObject(0));

				}
				ArrayList<RelevantSchedules> temp = detail
						.getRelevantSchedules();
				if (temp != null && temp.size() > 0)
					streamingOptions = detail.getRelevantSchedules();

				statusTv.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
				isRefresh = false;
				swipeRefreshLayout.setRefreshing(isRefresh);
				statusTv.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void errorResponce(String error) {
			isRefresh = false;
			swipeRefreshLayout.setRefreshing(isRefresh);
			statusTv.setVisibility(View.VISIBLE);
		}

	};

	/**
	 * Public no-argument constructor, which the framework uses when it re-creates the fragment.
	 */
	public SCGridDetailScreenFragment() {
		super();
	}

	private boolean isDetailActivity;

	/**
	 * Used when hosted by SCHomeActivity. isDetailActivity stays false, so navigation, play and
	 * screenshots go through SCHomeActivity with tag.
	 */
	public SCGridDetailScreenFragment(int which, String id, String title,
			int color, String tag, GridShows gridShow) {
		detailWhich = which;
		currentItemId = id;
		this.title = title;
		this.color = color;
		this.tag = tag;
		this.gridShow = gridShow;

	}

	/**
	 * isDetailActivity true makes click handling and screenshots cast the host to
	 * SCGridDetailActivity instead of SCHomeActivity.
	 */
	public SCGridDetailScreenFragment(int which, String id, String title,
			int color, String tag, GridShows gridShow, boolean isDetailActivity) {
		detailWhich = which;
		currentItemId = id;
		this.title = title;
		this.color = color;
		this.tag = tag;
		this.gridShow = gridShow;
		this.isDetailActivity = isDetailActivity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and loading started only on the first call; later calls reuse
		// rootView and keep the loaded data.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.detail_screen_layout,
					container, false);
			// country is sent with every request in both chains, and zipHit's id with the TV-guide
			// detail and similar requests.
			country = SCPreferences.getInstance(getActivity()).getPreference(
					"country", null);
			zipHit = new ZipHit();
			zipHit.setData(SCPreferences.getInstance(getActivity())
					.getPreference("zipHit", null));
			swipeRefreshLayout = (SwipeRefreshLayout) rootView
					.findViewById(R.id.grid_detail_refresh_layout);
			swipeRefreshLayout.setProgressBackgroundColorSchemeColor(color);
			// The spinner appears after 500 ms through refreshRunnable, and only if isRefresh is
			// still true by then.
			new Handler().postDelayed(refreshRunnable, 500);
			scrollViewParent = (ScrollView) rootView
					.findViewById(R.id.grid_detail_parent_sv);
			statusTv = (TextView) rootView
					.findViewById(R.id.grid_detail_status_tv);
			rootView.findViewById(R.id.grid_detail_share_iv)
					.setOnClickListener(clickListener);
			rootView.findViewById(R.id.grid_detail_play_iv)
					.setOnClickListener(clickListener);
			favIv = (ImageView) rootView.findViewById(R.id.grid_detail_fav_iv);
			favIv.setOnClickListener(clickListener);
			loadData();
			// Any screenshot left from an earlier item is removed, so share() captures a fresh
			// one.
			deletePrevShareImg();
		} else {
			// A view can have only one parent, so the cached root is detached from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	/**
	 * Set in renderDetailData; the play handler reads its text when hosted by SCHomeActivity.
	 */
	private TextView mainTitleTv;

	@Override
	public void refresh() {

	}

	/**
	 * One listener serves the play, share, title and favorite views, told apart by view id.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.grid_detail_play_iv) {
				// The detail activity gets the title field and the home activity gets the rendered
				// title text. Both receive the current streaming and TV options.
				if (isDetailActivity) {
					((SCGridDetailActivity) getActivity()).pushFragment(
							new SCViewingOptionsFragment(title,
									streamingOptions, tvOptions, color,
									TAG_FRAGMENT, gridShow, detailWhich,
									isDetailActivity));
				} else {
					((SCHomeActivity) getActivity()).pushFragments(
							tag,
							new SCViewingOptionsFragment(mainTitleTv.getText().toString(),
									streamingOptions, tvOptions, color,
									tag, gridShow, detailWhich), false,
							true);
				}
			} else if (v.getId() == R.id.grid_detail_share_iv) {
				share();
			} else if (v.getId() == R.id.grid_detail_title_tv) {
				// Tapping the title acts as back: the detail activity pops its stack and finishes,
				// while the home activity pops fragments for tag.
				if (isDetailActivity) {
					getActivity().getSupportFragmentManager().popBackStack();
					getActivity().finish();
				} else {
					((SCHomeActivity) getActivity())
							.popFragments(tag);
				}
			} else if (v.getId() == R.id.grid_detail_fav_iv) {
				// The favorite toggles between removing and adding currentItemId in the local
				// table, and the icon swaps to match isFav.
				if (isFav) {
					isFav = false;
					v.setBackgroundResource(R.drawable.grid_detail_fav);
					SCHomeDBTransactions.getInstance().deleteEntry(
							getActivity().getApplicationContext(),
							currentItemId, 0);

				} else {
					isFav = true;

					v.setBackgroundResource(R.drawable.grid_detail_fav_hover);
					SCHomeDBTransactions.getInstance().addEntry(
							getActivity().getApplicationContext(),
							currentItemId, gridShow, 0);
				}
			}
		}
	};

	/**
	 * Starts the request chain for the current item and sets the title and favorite icon at once,
	 * without waiting for a response. It also runs when a similar item is picked.
	 */
	private void loadData() {
		if (detailWhich == TV_GUIDE)
			loadTVGuideDetails(currentItemId, true);
		else if (detailWhich == STREAMING)
			loadStreamingDetails(currentItemId);

		TextView titleTv = (TextView) rootView
				.findViewById(R.id.grid_detail_title_tv);
		titleTv.setText(title);
		titleTv.setOnClickListener(clickListener);
		// The favorite state is read from the database on each load, so the icon matches what is
		// stored for currentItemId.
		isFav = SCHomeDBTransactions.getInstance().isEntryAdded(
				getActivity().getApplicationContext(), currentItemId, 0);

		if (isFav)
			favIv.setBackgroundResource(R.drawable.grid_detail_fav_hover);
		else
			favIv.setBackgroundResource(R.drawable.grid_detail_fav);
	}

	/**
	 * With isDetailAPICall false, prevSimilarJson is fed back into mTvDetailInterface as if it
	 * were a detail response; loadData always passes true.
	 */
	private void loadTVGuideDetails(String id, boolean isDetailAPICall) {
		currentItemId = id;
		if (isDetailAPICall)
			SCCloudHelper
					.getInstance(getActivity().getApplicationContext())
					.getTVGuideDetails(zipHit.getId(), currentItemId, country,
							mTvDetailInterface, this);
		else {
			mTvDetailInterface.response(prevSimilarJson);
		}
	}

	/**
	 * Unlike the TV-guide path, id is not stored here; loadData has already set currentItemId.
	 */
	private void loadStreamingDetails(String id) {
		SCCloudHelper.getInstance(getActivity().getApplicationContext())
				.postStreamingDetail(id, country, mStreamingDetailInterface,
						this);
	}
	/**
	 * The lint suppression covers setBackground, which is guarded at run time by the SDK check.
	 */
	@SuppressLint("NewApi")
	private void renderDetailData(TVStreamingDetail detailObj) {

		ImageView mainIv = (ImageView) rootView
				.findViewById(R.id.grid_detail_main_iv);
		TextView mainTv = (TextView) rootView
				.findViewById(R.id.grid_detail_main_tv);
		FrameLayout mainParentRl = (FrameLayout) rootView
				.findViewById(R.id.grid_main_parent_rl);
		mainTitleTv = (TextView) rootView
				.findViewById(R.id.grid_detail_main_title_tv);

		TextView mainDetailTv = (TextView) rootView
				.findViewById(R.id.grid_detail_main_detail_tv);
		TextView castTv = (TextView) rootView
				.findViewById(R.id.grid_detail_main_cast_tv);
		TextView descriptionTv = (TextView) rootView
				.findViewById(R.id.grid_detail_main_description_tv);

		// getBigImageDimen gives the width at index 0 and the height at index 1, and both the
		// image and its frame get that size.
		int[] bigImageDimen = ((SCApplication) getActivity().getApplication())
				.getBigImageDimen(getActivity());

		ViewGroup.LayoutParams layoutParams = mainIv.getLayoutParams();
		layoutParams.width = bigImageDimen[0];
		layoutParams.height = bigImageDimen[1];

		mainIv.setLayoutParams(layoutParams);
		layoutParams = mainParentRl.getLayoutParams();
		layoutParams.width = bigImageDimen[0];
		layoutParams.height = bigImageDimen[1];

		mainParentRl.setLayoutParams(layoutParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mainIv.setBackground(null);
		else
			mainIv.setBackgroundDrawable(null);
		// With an image URL, Picasso loads it resized and center-cropped to the same size. Without
		// one, the default image becomes the background and mainTv shows the title.
		if (detailObj.getImageUrl() != null
				&& detailObj.getImageUrl().length() > 0) {
			mainTv.setText("");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mainIv.setBackground(null);
			else
				mainIv.setBackgroundDrawable(null);

			Picasso.with(getActivity()).load(detailObj.getImageUrl())

					.resize(bigImageDimen[0], bigImageDimen[1]).centerCrop()
					.into(mainIv);
		} else {
			mainIv.setImageBitmap(null);
			mainIv.setBackgroundResource(detailObj.getDefaultImage());
			mainTv.setText(detailObj.getTitle());
		}
		mainTitleTv.setText(detailObj.getTitle());

		// For example, genre Drama, type Movie and date time 8:00 PM give "Drama | Movie - 8:00
		// PM". Without a date time, the line ends after the type.
		if (detailObj.getDateTime() != null
				&& detailObj.getDateTime().length() > 0) {
			mainDetailTv.setText(detailObj.getSharpGenre() + " | "
					+ detailObj.getContentType() + " - "
					+ detailObj.getDateTime());

		} else {
			mainDetailTv.setText(detailObj.getSharpGenre() + " | "
					+ detailObj.getContentType());
		}

		// Sections are joined with a line break only between present ones. For example, empty
		// directors, writers A and stars B give "<b>Writers: </b>A<br /><b>Stars: </b>B".
		StringBuilder sb = new StringBuilder();
		if (detailObj.getDirectors().length() > 0) {
			sb.append("<b>").append("Directors: ")
					.append("</b>").append(detailObj.getDirectors());
		}

		if (detailObj.getWriters().length() > 0) {
			if (sb.length() > 0)
				sb.append("<br />");
			sb.append("<b>").append("Writers: ")
					.append("</b>").append(detailObj.getWriters());
		}
		if (detailObj.getStars().length() > 0) {
			if (sb.length() > 0)
				sb.append("<br />");
			sb.append("<b>").append("Stars: ")
					.append("</b>").append(detailObj.getStars());
		}
		if (sb.length() > 0) {
			castTv.setText(Html.fromHtml(sb.toString()));
			castTv.setVisibility(View.VISIBLE);
		} else
			castTv.setVisibility(View.GONE);

		descriptionTv.setText(detailObj.getDescription());

		// Loading ends here: the spinner stops, pull-to-refresh is disabled and the content is
		// shown.
		statusTv.setText("");
		isRefresh = false;
		swipeRefreshLayout.setRefreshing(isRefresh);
		swipeRefreshLayout.setEnabled(false);

		scrollViewParent.setVisibility(View.VISIBLE);

	}

	private ArrayList<GridShows> similarList;
	/**
	 * Loads a similar item in place. The item becomes the current one, and the content stays
	 * hidden with the spinner showing until renderDetailData runs again.
	 */
	private final AdapterView.OnItemClickListener mSimilarOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			gridShow = similarList.get(position);
			currentItemId = similarList.get(position).getId();
			title = similarList.get(position).getTitle();
			// The screenshot of the item shown before is not shared with this one.
			deletePrevShareImg();

			loadData();
			swipeRefreshLayout.setEnabled(true);
			swipeRefreshLayout.setRefreshing(true);
			scrollViewParent.setVisibility(View.GONE);
		}
	};

	/**
	 * Fills the two-column similar grid from a reused list, with a new adapter each time.
	 */
	private void renderSimilarData(ArrayList<GridShows> similarData) {
		SCFixedGridView similarGv = (SCFixedGridView) rootView
				.findViewById(R.id.grid_detail_similar_gv);
		similarGv.setOnItemClickListener(mSimilarOnItemClickListener);
		similarGv.setNumColumns(2);
		similarGv.setHorizontalSpacing(2);
		similarGv.setVerticalSpacing(2);

		if (similarList == null)
			similarList = new ArrayList<GridShows>();
		// Clearing drops the similar items of the previous item before the new ones are added.
		similarList.clear();

		// Show at most four similar items
		int i = 4;
		// i counts down after each add. Six items give four entries, and three items give all
		// three.
		for (GridShows item : similarData) {
			similarList.add(item);
			if (--i == 0)
				break;
		}

		SCGridAdapter gridAdapter = new SCGridAdapter(getActivity(),
				similarList, ((SCApplication) getActivity().getApplication())
						.getSmallImageDimen(getActivity()));
		similarGv.setAdapter(gridAdapter);
	}

	// Share related code
	private final String SHARE_IMAGE_FOLDER = Environment
			.getExternalStorageDirectory() + File.separator + "SC_4.0";
	private final String SHARE_IMAGE_PATH = SHARE_IMAGE_FOLDER
			+ File.separator + "sharable.jpg";

	/**
	 * File.delete returns false when no file exists, and that result is ignored, so a missing file
	 * is fine.
	 */
	private void deletePrevShareImg() {
		File sharablePath = new File(SHARE_IMAGE_PATH);
		sharablePath.delete();
	}

	/**
	 * Sends the shown title in the text and the screenshot JPEG as a file stream through an
	 * ACTION_SEND chooser target.
	 */
	private void share() {
		// Take screenshot only if there is no sharable image already saved
		if (!new File(SHARE_IMAGE_PATH).exists()) {
			ScrollView parentLayout = (ScrollView) rootView
					.findViewById(R.id.grid_detail_parent_sv);
			// Scrolling to the top first makes the capture show the top of the detail.
			parentLayout.scrollTo(0, 0);
			generateAndSaveSharableBitmap();
			// Without a screenshot there is nothing to share; the failure was told.
			if (!new File(SHARE_IMAGE_PATH).exists())
				return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				"Sharp SmartCentral 4.0 Mobile App");
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"I am watching '"
						+ ((TextView) rootView
								.findViewById(R.id.grid_detail_main_title_tv))
								.getText().toString()
						+ "' on my Sharp TV. Join me!\nHere is the screenshot from My Sharp SmartCentral 4.0 Mobile App.");
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(SHARE_IMAGE_PATH)));
		intent.setType("image/jpeg");
		// The read grant lets the receiving app open the file URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

	/**
	 * Draws the host activity's parent layout at its current size into an ARGB_8888 bitmap and
	 * saves it. The layout must already be laid out, since createBitmap rejects a zero width or
	 * height.
	 */
	public void generateAndSaveSharableBitmap() {
		View parentLayout;
		if (isDetailActivity)
			parentLayout = ((SCGridDetailActivity) getActivity()).getParentLayout();
		else
			parentLayout = ((SCHomeActivity) getActivity()).getParentLayout();
		
		Bitmap img = Bitmap.createBitmap(parentLayout.getWidth(), parentLayout.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(img);
		parentLayout.draw(canvas);
		writeToSdcard(img);
	}

	public void writeToSdcard(Bitmap bmp) {
		try {
			File f = new File(SHARE_IMAGE_FOLDER);
			// mkdir creates only the last folder level, so the external storage root must already
			// exist.
			if (!f.isDirectory()) {
				f.mkdir();
			}
			FileOutputStream out = new FileOutputStream(SHARE_IMAGE_PATH);
			// Quality is 70 out of 100. On a failure the partial file is removed and the failure
			// told, so share() sends nothing.
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
			} finally {
				// Closing in finally releases the stream even when compress or flush throws.
				out.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			new File(SHARE_IMAGE_PATH).delete();
			((SCSuperActivity) getActivity()).displayAlert(getString(R.string.unable_to_process));
		}
	}

	// Share related code ends

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The same fragment reference passed to every SCCloudHelper request is handed to
		// cancelTask, after the spinner is stopped.
		isRefresh = false;
		swipeRefreshLayout.setRefreshing(isRefresh);
		SCCloudHelper.getInstance(getActivity().getApplicationContext())
				.cancelTask(this);
	}

}
