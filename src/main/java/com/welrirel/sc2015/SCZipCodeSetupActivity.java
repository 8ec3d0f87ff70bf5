/*
 * Lets the user pick a country tab (Canada, USA, Mexico), type a zip code, post it through
 * SCCloudHelper, and pick one returned hit to save. The tab listener sets country and the keyboard
 * type. The editor action, the arrow and tab changes all lead to fetchCableNetworks, whose reply
 * arrives in mZipCloudInterface. That handler parses the hits, caches them in zipCodehashMap under
 * zip plus country, and fills the list. Selecting a row sets isZipSelected, which the next/done
 * label requires before it saves country and the hit to SCPreferences and finishes with RESULT_OK.
 * When launched with extras, the saved country and hit are reloaded and, after the first reply,
 * reselected.
 */
package com.welrirel.sc2015;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sc2015.adapters.SCZipCodeSelectionAdapter;
import com.welrirel.sc2015.adapters.SCZipSetupViewPagerAdapter;
import com.welrirel.sc2015.cloud.SCCloudHelper;
import com.welrirel.sc2015.cloud.SCCloudHelperInterface;
import com.welrirel.sc2015.cloud.SCCloudParser;
import com.welrirel.sc2015.cloud.model.ZipCodeModel;
import com.welrirel.sc2015.cloud.model.ZipHit;
import com.welrirel.sc2015.slidingtab.SlidingTabLayout;
import com.welrirel.sc2015.utils.SCAppUtils;
import com.welrirel.sc2015.utils.SCPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SCZipCodeSetupActivity extends SCSuperActivity {
	private SlidingTabLayout mSlidingTabLayout;
	private ListView zipCodeList;
	private SCZipCodeSelectionAdapter mZipCodeAdapter;
	/**
	 * Starts at -1 so the first onPageSelected call is always treated as a change.
	 */
	private int selectedPageIndex = -1;
	/**
	 * Gates saving on the next/done label; cleared on every fetch and tab change so a stale row
	 * from an earlier list can't be saved.
	 */
	private boolean isZipSelected = false;
	private TextView nextTv;
	private EditText zipInput;
	private View zipInputArrow;
	private String country;
	/**
	 * True only from launch with extras until the first parsed reply, which uses it once to
	 * reselect the saved hit.
	 */
	private boolean isBundle = false;
	/**
	 * Key is the zip with spaces removed followed by the country code, e.g. "90210USA", so
	 * switching back to a tab reuses its earlier results without refetching.
	 */
	private HashMap<String, ArrayList<ZipHit>> zipCodehashMap= new HashMap<String, ArrayList<ZipHit>>();

	private final TextWatcher zipInputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The submit arrow only shows while the field has text.
			if (s.length() > 0) {
				zipInputArrow.setVisibility(View.VISIBLE);
			} else {
				zipInputArrow.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			itemSelected(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zip_code_setup);

		nextTv = (TextView) findViewById(R.id.zip_code_next_tv);
		// Dimmed until a list row is selected; itemSelected switches it to the normal text color.
		nextTv.setTextColor(getResources().getColor(R.color.text_color_40_percent));
		nextTv.setOnClickListener(clickListener);

		zipCodeList = (ListView) findViewById(R.id.zip_code_cable_providers_lv);
		zipCodeList.setOnItemClickListener(mOnItemClickListener);

		zipInput = (EditText) findViewById(R.id.zip_code_et);
		zipInput.setOnEditorActionListener(mOnEditorActionListener);
		zipInput.addTextChangedListener(zipInputWatcher);

		zipInputArrow = findViewById(R.id.zip_code_input_arrow_iv);
		zipInputArrow.setOnClickListener(clickListener);

		// Created without data; it is attached to the list only when a reply arrives.
		mZipCodeAdapter = new SCZipCodeSelectionAdapter(getApplicationContext(), null);

		/** Get string array from resources */
		String[] tabsTitles = getResources().getStringArray(R.array.country_array);

		// Placeholder pages: only the tab strip matters. The three views line up with the three
		// flag drawables and with pager positions 0, 1 and 2, which map to CAN, USA and MEX.
		View[] pagerViews = new View[tabsTitles.length];
		pagerViews[0] = new View(getApplicationContext());
		pagerViews[1] = new View(getApplicationContext());
		pagerViews[2] = new View(getApplicationContext());

		// ViewPager init.
		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new SCZipSetupViewPagerAdapter(tabsTitles, pagerViews));
		mViewPager.setHorizontalScrollBarEnabled(false);

		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setCustomTabView(R.layout.zip_code_slide_tab_strip, R.id.tab_strip_tv, R.id.tab_strip_iv, new int[] {
				R.drawable.zip_country_canada, R.drawable.zip_country_usa, R.drawable.zip_country_mexico });

		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.text_highlighted_color);
			}
		});

		mSlidingTabLayout.setDistributeEvenly(true);

		mSlidingTabLayout.setViewPager(mViewPager);
		mSlidingTabLayout.setOnPageChangeListener(pageChangeListener);

		setData(mViewPager);
	}

	private void setData(ViewPager mViewPager){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Reopened for editing: the keyboard stays hidden and the saved values are filled in
			// instead.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			isBundle = true;
			country = SCPreferences.getInstance(getApplicationContext()).getPreference("country", null);
			
			// Any stored value other than CAN or USA selects the Mexico tab.
			if(country.equals("CAN")) {
				mViewPager.setCurrentItem(0);
			} else if (country.equals("USA")) {
				mViewPager.setCurrentItem(1);
			} else {
				mViewPager.setCurrentItem(2);
			}

			ZipHit zip = new ZipHit();
			// Restores the hit saved as a string by the click listener's ZipHit.toString call.
			zip.setData(SCPreferences.getInstance(getApplicationContext()).getPreference("zipHit", ""));
			
			zipInput.setText(zip.getZipCode());
			// Puts the cursor after the restored zip.
			zipInput.setSelection(zipInput.getText().length());
			nextTv.setText(getResources().getString(R.string.done));
			
			// Fetches immediately, so the saved hit can be reselected when the reply comes back.
			fetchCableNetworks();
		} else {
			// Fresh setup defaults to the USA tab.
			mViewPager.setCurrentItem(1);
			nextTv.setText(getResources().getString(R.string.next));
		}
	}
	
	private final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Search, done and go all submit. Returning false leaves the event unconsumed so the
			// default editor handling still runs.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
				fetchCableNetworks();
			}

			return false;
		}
	};

	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Ignores repeat notifications for the tab already selected.
			if (selectedPageIndex != position) {
				selectedPageIndex = position;

				if (position == 0) {
					country = "CAN";
					zipInput.setInputType(InputType.TYPE_CLASS_TEXT);
				} else if (position == 1) {
					country = "USA";
					zipInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else if (position == 2) {
					country = "MEX";
					zipInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				
				// A cached list for this zip and country is shown directly. Otherwise the list is
				// cleared and, if a zip is typed, a fetch is started for the new country.
				if(zipCodehashMap.containsKey(zipInput.getText().toString().trim().replace(" ", "")+country)){
					mZipCodeAdapter.setData(zipCodehashMap.get(zipInput.getText().toString().trim().replace(" ", "")+country));
					zipCodeList.invalidateViews();
				} else{
					String inputZipcode = zipInput.getText().toString().trim().replace(" ", "");
					//if length is 0 no need to call fetchCableNetworks
					if(inputZipcode.length() > 0)
						fetchCableNetworks();
					mZipCodeAdapter.setData(null);
				}

				// A previous selection belonged to the old country's list, so it is dropped.
				isZipSelected = false;
				nextTv.setTextColor(getResources().getColor(R.color.text_color_40_percent));
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.zip_code_input_arrow_iv) {
				fetchCableNetworks();
			}
			else if (v.getId() == R.id.zip_code_next_tv) {
				// Clicks do nothing until a row is selected.
				if (isZipSelected) {
					SCPreferences.getInstance(getApplicationContext()).savePreference("country", country);
					ZipHit selectedZipHit = mZipCodeAdapter.getSelectedZipHit();
					// Stores the typed zip, spaces removed, into the selected hit before
					// serializing it.
					selectedZipHit.setZipCode(zipInput.getText().toString().trim().replace(" ", ""));
					SCPreferences.getInstance(getApplicationContext()).savePreference("zipHit", selectedZipHit.toString());
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	};

	/**
	 * Marks the row as chosen in the adapter and enables the next/done label; the list is redrawn
	 * to show the highlight.
	 */
	private void itemSelected(int position) {
		isZipSelected = true;
		nextTv.setTextColor(getResources().getColor(R.color.text_color));

		mZipCodeAdapter.setSelected(position);
		zipCodeList.invalidateViews();
	}

	/**
	 * Clears any selection, then checks the length after trimming and removing spaces. For
	 * example, "K1A 0B1" becomes "K1A0B1" (6 characters) and is posted with the current country.
	 * Inputs of 11 or more characters get the invalid-zip alert, and empty input gets the
	 * enter-zip alert. The network is checked before posting.
	 */
	private void fetchCableNetworks() {
		isZipSelected = false;
		nextTv.setTextColor(getResources().getColor(R.color.text_color_40_percent));

		if (mZipCodeAdapter != null) {
			mZipCodeAdapter.setSelected(-1);
			zipCodeList.invalidateViews();
		}

		String inputZipcode = zipInput.getText().toString().trim().replace(" ", "");

		if (inputZipcode.length() > 0 && inputZipcode.length() <= 10) {
			if (SCAppUtils.getInstance().isNetworkAvailable(getApplicationContext())) {
				// Hides the arrow and keyboard and shows progress while the request runs; the
				// reply handlers dismiss the progress.
				zipInputArrow.setVisibility(View.INVISIBLE);
				dismissKeyboard(zipInput);
				displayProgress(getString(R.string.progress_message));
				SCCloudHelper.getInstance(getApplicationContext()).postZipCode(inputZipcode, country, mZipCloudInterface, this);
			} else
				displayAlert(getString(R.string.no_network));
		}
		else if (inputZipcode.length() > 10) {
			displayAlert(getString(R.string.enter_valid_zip_code));
		} else {
			displayAlert(getString(R.string.enter_zip_code));
		}
	}

	private final SCCloudHelperInterface mZipCloudInterface = new SCCloudHelperInterface() {

		@Override
		public void response(JSONObject json) {
			// The layout change happens before parsing, so it also applies when parsing then
			// fails.
			animateInputAndDisplayListView();
			dismissProgress();
			ZipCodeModel zipCode;
			
			try {
				zipCode = new SCCloudParser().getZipCodeModel(json);
				// The cache key is built from the text and country at reply time, not at request
				// time.
				zipCodehashMap.put(zipInput.getText().toString().trim().replace(" ", "")+country, zipCode.getHits());
				mZipCodeAdapter.setData(zipCode.getHits());
				// The adapter is attached to the list only here, once real data exists.
				zipCodeList.setAdapter(mZipCodeAdapter);
				
				if (isBundle)
				{
					isBundle = false;
					ZipHit zip = new ZipHit();
					zip.setData(SCPreferences.getInstance(getApplicationContext()).getPreference("zipHit", ""));
					
					for (int i = 0; i < zipCode.getHits().size(); i ++) {
						// Matches by id and stops at the first match; if nothing matches, no row
						// is selected and isBundle stays cleared.
						if (zipCode.getHits().get(i).getId().equals(zip.getId())) {
							itemSelected(i);
							zipCodeList.smoothScrollToPosition(i);
							return;
						}
					}
					
				}
			} catch (JSONException e) {
				// A reply that can't be parsed leaves the list unchanged and shows an alert.
				e.printStackTrace();
				displayAlert(getString(R.string.unable_to_process));
			}
		}

		@Override
		public void errorResponce(String error) {
			// Any request error just ends the progress and shows the same alert as a parse
			// failure.
			dismissProgress();
			displayAlert(getString(R.string.unable_to_process));
		}
	};

	/**
	 * Reflows the layout rather than animating it: the input block is placed below the tabs, the
	 * top prompt is removed and the provider heading is shown.
	 */
	private void animateInputAndDisplayListView() {
		View parentLayout = findViewById(R.id.zip_code_input_parent_rl);
		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
		rllp.addRule(RelativeLayout.BELOW, R.id.sliding_tabs_fl);

		parentLayout.setLayoutParams(rllp);

		findViewById(R.id.zip_code_top_tv).setVisibility(View.GONE);
		findViewById(R.id.zip_code_content_provider_tv).setVisibility(View.VISIBLE);
	}
}
