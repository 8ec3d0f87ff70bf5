package com.welrirel.sc2015;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrirel.sc2015.adapters.SCGridAdapter;
import com.welrirel.sc2015.adapters.SCListAdapter;
import com.welrirel.sc2015.cloud.SCCloudHelper;
import com.welrirel.sc2015.cloud.SCCloudHelperInterface;
import com.welrirel.sc2015.cloud.SCCloudParser;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.cloud.model.SearchTVOrStreaming;
import com.welrirel.sc2015.cloud.model.ZipHit;
import com.welrirel.sc2015.customview.SCHeaderFooterGridView;
import com.welrirel.sc2015.utils.SCAppUtils;
import com.welrirel.sc2015.utils.SCPreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search activity which can search for the input text provided and api call
 * will be made with the passed value
 * 
 */
public class SCSearchActivity extends SCSuperActivity {

	/**
	 * Custom implementation of {@link GridView} which has the header Grid view
	 */
	private SCHeaderFooterGridView headeredGridView;

	/**
	 * Two-column grid shown as the header row of the three-column result grid; it holds up to two
	 * larger items.
	 */
	private GridView headerView;

	/**
	 * List which consists of at most 2 {@link GridShows} which shows at the header.
	 */
	private ArrayList<GridShows> headerList;

	/**
	 * This arraylist consists of all searched results parsed from the search
	 * api response
	 */
	private ArrayList<GridShows> searchList;


	/**
	 * Indexed against the full result list, before the first two results are moved into the
	 * header.
	 */
	private ArrayList<SearchTVOrStreaming> isTvStreamingList;
	
	/**
	 * Zip code data read from the preferences, used to make the search api call
	 */
	private ZipHit zipHit;

	/**
	 * Country read from the preferences
	 */
	private String country;

	/**
	 * The {@link EditText} in which the search text is entered
	 */
	private EditText inputSearchEt;

	/**
	 * An {@link ImageView} which is used to clear the text that is currently
	 * present in the editfield
	 */
	private ImageView clearInputTextIv;

	/**
	 * Consist of a list of auto search values parsed from
	 * {@link SCCloudHelper#getAutoSearch(String, SCCloudHelperInterface)}
	 */
	private ArrayList<String> autoSearchList;

	/**
	 * {@link ListView} with the values that are populated when auto search
	 * api is called.
	 */
	private ListView searchResultLv;

	/**
	 * Instance of {@link SCListAdapter}.
	 */
	private SCListAdapter listAdapter;

	/**
	 * TextView which has a message when search list does not have any
	 * items
	 */
	private TextView noItemsTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		initialize();
	}

	private void initialize() {
		zipHit = new ZipHit();
		zipHit.setData(SCPreferences.getInstance(getApplicationContext()).getPreference("zipHit", null));
		country = SCPreferences.getInstance(getApplicationContext()).getPreference("country", null);

		inputSearchEt = (EditText) findViewById(R.id.search_et);
		clearInputTextIv = (ImageView) findViewById(R.id.search_clear_text_iv);
		searchResultLv = (ListView) findViewById(R.id.search_auto_lv);
		noItemsTv = (TextView) findViewById(R.id.search_no_items_tv);
		headeredGridView = (SCHeaderFooterGridView) findViewById(R.id.search_gv);

		headeredGridView.setHorizontalSpacing(2);
		headeredGridView.setVerticalSpacing(2);
		headeredGridView.setPadding(2, 2, 2, 2);
		
		// Spacing and padding values are in pixels.
		headerView = new GridView(getApplicationContext());		
		headerView.setHorizontalSpacing(2);
		headerView.setVerticalSpacing(2);
		headerView.setPadding(1, 2, 2, 0);
		headerView.setNumColumns(2);
		headerView.setGravity(Gravity.CENTER);

		headeredGridView.setNumColumns(3);

		headeredGridView.addHeaderView(headerView, null, true);

		headerView.setOnItemClickListener(mHeaderGridOnItemClickListener);
		headeredGridView.setOnItemClickListener(mGridOnItemClickListener);

		clearInputTextIv.setOnClickListener(mClearClickListener);
		listAdapter = new SCListAdapter(getApplicationContext(), null);
		searchResultLv.setAdapter(listAdapter);
		searchResultLv.setOnItemClickListener(mAutoSearchClickListener);

		inputSearchEt.setOnEditorActionListener(mOnEditorActionListener);
		inputSearchEt.addTextChangedListener(mTextWatcher);
	}

	/**
	 * When a user clicks on the clear text option, then the textfield has to be
	 * cleared and auto search list has to be hiden
	 */
	private final View.OnClickListener mClearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// setText fires mTextWatcher; with empty text it only hides the list and makes no auto
			// search call.
			inputSearchEt.setText("");
			searchResultLv.setVisibility(View.GONE);
		}
	};

	/**
	 * When a user clicks on the search, done or go button on the keyboard,
	 * then a search API call has to be made
	 */
	private final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			if ((actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO)) {
				// Text is trimmed and its spaces encoded as in the suggestion path; blank input
				// shows an alert instead of searching.
				if (v.getText().toString().trim().length() > 0)
					makeSearchApiCall(v.getText().toString().trim().replace(" ", "%20"));
				else
					displayAlert(getString(R.string.enter_valid_text));
			}
			// Returning false leaves the keyboard action unconsumed, so the default handling still
			// runs.
			return false;
		}
	};

	/**
	 * Whenever a text is changed, then an Auto search api call has to be made
	 * with the entered string.
	 */
	private final TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The suggestion list stays hidden until a response for the new text arrives.
			searchResultLv.setVisibility(View.GONE);
			String str = s.toString();
			// Only spaces are encoded as %20; other characters are sent unchanged. Each edit
			// issues one call.
			if (str.length() > 0)
				SCCloudHelper.getInstance(getApplicationContext())
						.getAutoSearch(str.replace(" ", "%20"), mAutoSearchCloudInterface);
		}
	};

	/**
	 * A callback for notifying the response of Auto Search api call
	 */
	private final SCCloudHelperInterface mAutoSearchCloudInterface = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject jsonObject) {
			try {
				autoSearchList = new SCCloudParser()
						.getAutoSearchResult(jsonObject);
				// autoSearchList must stay the adapter's data, because the click listener reads it
				// by position.
				listAdapter.setData(autoSearchList);
				searchResultLv.invalidateViews();
				searchResultLv.bringToFront();
				searchResultLv.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				// A parse failure or error response leaves the list hidden and shows no message.
				e.printStackTrace();
			}
		}

		@Override
		public void errorResponce(String errorMessage) {
		}
	};

	/**
	 * An {@link AdapterView.OnItemClickListener} for listView. When an item is
	 * clicked in the list view, api call has to be made with the selected string
	 */
	private final AdapterView.OnItemClickListener mAutoSearchClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parentAdpterView, View listRow,
				int position, long id) {
			dismissKeyboard(inputSearchEt);
			String text = autoSearchList.get(position);
			// The watcher is detached while the chosen text is set; otherwise the setText would
			// start another auto search and reopen the list.
			inputSearchEt.removeTextChangedListener(mTextWatcher);
			inputSearchEt.setText(text);
			inputSearchEt.addTextChangedListener(mTextWatcher);
			inputSearchEt.setSelection(text.length());
			searchResultLv.setVisibility(View.GONE);
			makeSearchApiCall(text.replace(" ", "%20"));
		}
	};

	/**
	 * This method can be used to make a search api call.
	 * 
	 * @param searchString
	 *            The string that has to be searched.
	 */
	private void makeSearchApiCall(String searchString) {
		// Progress is shown only when a call is actually made; both callbacks dismiss it.
		if (SCAppUtils.getInstance().isNetworkAvailable(getApplicationContext())) {
			displayProgress(getString(R.string.progress_message));
			SCCloudHelper.getInstance(getApplicationContext()).getSearch(
					zipHit.getId(), searchString, country, mSearchCloudInterface, this);
		} else {
			displayAlert(getString(R.string.no_network));
		}
	}

	/**
	 * A callback for notifying the response of search api call
	 */
	private final SCCloudHelperInterface mSearchCloudInterface = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject jsonObject) {
			try {
				SCCloudParser cp = new SCCloudParser();

				searchList = cp.getSearchResult(jsonObject);
				
				// Both lists come from the same response and share its order.
				isTvStreamingList = cp.getStreamingAndTVForSearch(jsonObject);

				setDataToAdapter();
			} catch (JSONException e) {
				e.printStackTrace();
				displayAlert(getString(R.string.unable_to_process));
			}
			dismissProgress();
		}

		@Override
		public void errorResponce(String errorMessage) {
			dismissProgress();
			displayAlert(getString(R.string.unable_to_process));
		}

	};

	/**
	 * Has to set the data to the adapter after parsed from api call
	 */
	private void setDataToAdapter() {
		// The first two results move from searchList to headerList. For 7 results the header gets
		// 2 and the grid 5; for 1 result the header gets 1 and the grid is empty.
		headerList = new ArrayList<GridShows>();
		// With no results the message is shown and the earlier results are taken away.
		if (searchList.size() == 0) {
			noItemsTv.setVisibility(View.VISIBLE);
			headerView.setAdapter(null);
			headeredGridView.setAdapter(null);
		} else {
			noItemsTv.setVisibility(View.GONE);

			if (searchList.size() >= 1) {
				headerList.add(searchList.get(0));
				searchList.remove(0);
			}
			if (searchList.size() >= 1) {
				headerList.add(searchList.get(0));
				searchList.remove(0);
			}

			SCApplication mSCApplication = (SCApplication) getApplication();

			// Header items use the big image size, grid items the medium one.
			headerView.setAdapter(new SCGridAdapter(getApplicationContext(),
					headerList, mSCApplication.getBigImageDimen(this)));
			headeredGridView.setAdapter(new SCGridAdapter(
					getApplicationContext(), searchList, mSCApplication
							.getMediumImageDimen(this)));
		}
	}

	/**
	 * An {@link AdapterView.OnItemClickListener} for header gridView. When a
	 * user clicks on any item, a new actvity has to be opened for that
	 * particular item.
	 */
	private final AdapterView.OnItemClickListener mHeaderGridOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Header position p is result p, so it indexes isTvStreamingList directly.
			navigateToDetails(isTvStreamingList.get(position).isTv(),
					headerList.get(position).getContentType(),
					headerList.get(position));
		}
	};

	/**
	 * An {@link AdapterView.OnItemClickListener} for gridView. When a user
	 * clicks on any item, a new actvity has to be opened for that particular
	 * item.
	 */
	private final AdapterView.OnItemClickListener mGridOnItemClickListener = new AdapterView.OnItemClickListener() {

		// Position 3 is the first grid item: searchList index 0 and type index 2.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The header row takes the first three positions; the type list
			// also holds the two header items.
			navigateToDetails(isTvStreamingList.get(position-1).isTv(),
					searchList.get(position - 3).getContentType(),
					searchList.get(position - 3));
		}
	};

	/**
	 * A type of "type_streaming" or "type_tv" (any case) selects the detail screen and opens it
	 * with viewing options. Otherwise contentType decides: "MOVIE" goes to streaming and any other
	 * value to TV, without viewing options.
	 */
	private void navigateToDetails(String isTv, String contentType,
			GridShows gridShows) {
		if (isTv.equalsIgnoreCase("type_streaming")) {
			navigateToStreaming(gridShows, true);
		} else if (isTv.equalsIgnoreCase("type_tv")) {
			navigateToTv(gridShows, true);
		} else {
			if (contentType.equalsIgnoreCase("MOVIE")) {
				navigateToStreaming(gridShows, false);
			} else
				navigateToTv(gridShows, false);
		}
	}

	private void navigateToStreaming(GridShows gridShows,
			boolean isDetailViewingOptions) {
		Intent i = new Intent(this, SCGridDetailActivity.class);
		Bundle bundle = new Bundle();
		// navigateToTv sends 1 for the same key.
		bundle.putInt("detailWhich", 2);
		bundle.putString("detailId", gridShows.getId());
		bundle.putBoolean("isDetailViewingOptions", isDetailViewingOptions);
		bundle.putString("gridShow", gridShows.toString());
		i.putExtras(bundle);
		startActivity(i);
	}

	private void navigateToTv(GridShows gridShows, boolean isDetailViewingOptions) {
		Intent i = new Intent(this, SCGridDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("detailWhich", 1);
		bundle.putString("detailId", gridShows.getId());
		bundle.putBoolean("isDetailViewingOptions", isDetailViewingOptions);
		bundle.putString("gridShow", gridShows.toString());
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	public void finish() {
		super.finish();
		// Must follow super.finish() to replace the default exit animation.
		overridePendingTransition(R.anim.finish_enter_anim,
				R.anim.finish_exit_anim);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen through the overridden finish(), so the exit animation is
		// applied.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
