/*
 * Lists TVs found by UPnP discovery as a grid of tiles, three per row, and lets the user pick one.
 * For non-Android models it asks for a port, then saves the TV and opens the home screen, going
 * through zip code setup first if that isn't done yet. checkMode picks one of three modes from the
 * intent or the stored last TV: highlight marks the currently connected TV's tile; auto-connect
 * hides the grid and waits up to 60 seconds for the last TV to reappear; otherwise it is a plain
 * list. Discovery callbacks, tile clicks and the input alert all share tvModelList,
 * selectedTvModel and selectedTVID, and doneAction acts on them.
 */
package com.welrirel.sc2015;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sc2015.tvremote.services.SCSharpConnection;
import com.welrirel.sc2015.tvremote.services.SCTVConnectionServiceBinder;
import com.welrirel.sc2015.utils.SCAppUtils;
import com.welrirel.sc2015.utils.SCLogs;
import com.welrirel.sc2015.utils.SCPreferences;
import com.lanletix.upnp.services.TVModel;
import com.lanletix.upnp.services.TVModelManager;
import com.lanletix.upnp.services.UPnPCommunicator;
import com.lanletix.upnp.services.UPnPListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SCTVSetupActivity extends SCSuperActivity {
	/**
	 * Request code for the zip code setup screen, matched in onActivityResult to finish saving the
	 * selected TV.
	 */
	private static final int REQUEST_CODE = 10;
	private LinearLayout parentLL, helpLL;
	private ScrollView scrollView;
	private TextView setupDescriptionTv, doneTv, discoveringTv;
	/**
	 * Per TV id, whether stored login, password and port have already been copied into the model.
	 * Discovery sets it to false; the first tap on the tile sets it to true.
	 */
	private HashMap<String, Boolean> isDataFetched = new HashMap<String, Boolean>();
	/**
	 * Grid rows, each a horizontal LinearLayout holding at most three tiles; addView only ever
	 * fills the last row.
	 */
	private ArrayList<LinearLayout> childLinearLayoutList;
	private ArrayList<RelativeLayout> childTvLayoutList;
	private WebView helpWebView;
	private ProgressBar progressBar;
	private String selectedTVID;
	/**
	 * Discovered TVs keyed by id. Its size alone decides whether toggleProgressViews shows the
	 * progress spinner or the grid.
	 */
	private HashMap<String, TVModel> tvModelList;
	private EditText alertLoginIdPortEt, alertPasswordEt;
	private TextView alertTitleTv, alertOkTv, alertCancelTv;
	/**
	 * previousTVRL is the tile currently drawn as selected; tvClickListener resets it to the
	 * unselected look when another tile is tapped.
	 */
	private RelativeLayout alertParentRl, previousTVRL;
	private final WebViewClient client = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		// Every link is loaded into the same help WebView.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};

	private boolean highlight = false, autoConnect = false;
	private TVModel highlightModel, autoConnectTVModel, selectedTvModel;
	private Handler handler;
	/**
	 * Auto-connect timeout, posted for 60 seconds by startAutoConnectTimeOut. In auto-connect
	 * mode, onTVFound records TVs without drawing tiles, so this builds the grid from everything
	 * collected so far and falls back to the normal list.
	 */
	private final Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Toast.makeText(getApplicationContext(),
					"Could not find " + autoConnectTVModel.getName(),
					Toast.LENGTH_LONG).show();
			discoveringTv.setText(getString(R.string.discovering_sharp_tv));
			autoConnect = false;
			Set<String> keySet = tvModelList.keySet();
			for (String key : keySet) {
				addView(tvModelList.get(key));
			}
			toggleProgressViews();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_setup);
		parentLL = (LinearLayout) findViewById(R.id.tv_setup_tvs_ll);
		helpLL = (LinearLayout) findViewById(R.id.tv_setup_help_ll);
		helpWebView = (WebView) findViewById(R.id.help_web_view);
		setupDescriptionTv = (TextView) findViewById(R.id.tv_setup_description_tv);
		scrollView = (ScrollView) findViewById(R.id.tv_setup_scroll_view);
		doneTv = (TextView) findViewById(R.id.tv_setup_done_tv);
		progressBar = (ProgressBar) findViewById(R.id.tv_setup_pb);
		discoveringTv = (TextView) findViewById(R.id.tv_setup_discovering_tv);
		findViewById(R.id.tv_setup_help_tv).setOnClickListener(bottomActionListeners);
		doneTv.setOnClickListener(bottomActionListeners);
		childLinearLayoutList = new ArrayList<LinearLayout>();
		childTvLayoutList = new ArrayList<RelativeLayout>();
		tvModelList = new HashMap<String, TVModel>();
		tvModelList.clear();
		initiliazeAlertLayout();
		helpWebView.getSettings().setJavaScriptEnabled(true);
		helpWebView.getSettings().setDomStorageEnabled(true);
		helpWebView.setWebViewClient(client);
		// Once this screen opens, the splash screen's next launches skip the welcome screen.
		SCPreferences.getInstance(getApplicationContext()).savePreference("isFirstlaunch", false);
		checkMode();
		// checkMode runs first, so the mode flags and autoConnectTVModel are already set when the
		// first discovery callback arrives.
		UPnPCommunicator.getInstance().startUPnPDevicesSearch(getApplicationContext(), upnpListener);
	}

	/**
	 * Highlight mode wins when the intent asks for it; it rebuilds the connected TV from a string
	 * extra. Otherwise a stored last TV turns on auto-connect and starts the 60-second timeout.
	 * With neither, the screen is a plain list.
	 */
	private void checkMode() {
		if ((getIntent().getExtras() != null) && (getIntent().getExtras().getBoolean(
				"highlightCurrentlyConnectedTV"))) {
			highlight = true;
			highlightModel = new TVModel();
			highlightModel.setData(getIntent().getExtras().getString("currentlyConnectedTV"));
		} else if (TVModelManager.getInstance().getLastTv(getApplicationContext()) != null) {
			autoConnect = true;
			startAutoConnectTimeOut();
			autoConnectTVModel = new TVModel();
			autoConnectTVModel = TVModelManager.getInstance().getLastTv(getApplicationContext());
			discoveringTv.setText("Searching for\n"
					+ autoConnectTVModel.getName()
					+ "...");
		}
		SCLogs.i("highlight = " + highlight);
	}

	private void startAutoConnectTimeOut() {
		handler = new Handler();
		handler.postDelayed(runnable, 60000L);
	}

	/**
	 * Setting handler to null makes a second call a no-op, for example from the Back key after
	 * auto-connect has already succeeded.
	 */
	private void stopAutoConnectTimeOut() {
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}
	}

	/**
	 * Does nothing until a TV is selected. If the zip code is already set, it saves the TV and
	 * opens home, finishing this screen. Otherwise it opens zip code setup, and the save happens
	 * in onActivityResult only if that setup returns RESULT_OK.
	 */
	private void doneAction() {
		if (selectedTVID != null) {
			if (SCPreferences.getInstance(getApplicationContext()).getPreference("isZipCodeInitialized", 
					false)) {
				SCPreferences.getInstance(getApplicationContext()).savePreference("", selectedTvModel.toString());
				TVModelManager.getInstance().saveTV(getApplicationContext(), selectedTvModel);
				launchActivity(SCHomeActivity.class, null, true);
			} else {
				launchActivityForResult(SCZipCodeSetupActivity.class, null, REQUEST_CODE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled zip code setup leaves the selection unsaved and the user stays on this
		// screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				SCPreferences.getInstance(getApplicationContext()).savePreference("", selectedTvModel.toString());
				TVModelManager.getInstance().saveTV(getApplicationContext(), selectedTvModel);
				launchActivity(SCHomeActivity.class, null, true);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Three exclusive states. An open help panel hides everything else. Otherwise, as soon as
	 * tvModelList holds one TV, the spinner is replaced by the grid and description. With zero
	 * TVs, only the spinner and the discovering text show.
	 */
	private void toggleProgressViews() {
		if (helpLL.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
			discoveringTv.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			setupDescriptionTv.setVisibility(View.GONE);
		} else if (tvModelList.size() > 0) {
			progressBar.setVisibility(View.GONE);
			discoveringTv.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			setupDescriptionTv.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			discoveringTv.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			setupDescriptionTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Android TVs: free text user ID capped at 25 characters, with the password field shown and
	 * enabled.
	 */
	private void setAndroidModeLayout() {
		alertLoginIdPortEt.setVisibility(View.VISIBLE);
		alertPasswordEt.setVisibility(View.VISIBLE);
		alertPasswordEt.setEnabled(true);
		alertLoginIdPortEt.setInputType(InputType.TYPE_CLASS_TEXT);
		alertLoginIdPortEt.setHint("User ID");
		alertLoginIdPortEt.setFilters(getInputFilter(25));
	}

	private InputFilter[] getInputFilter(int length) {
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(length);
		return filters;
	}

	/**
	 * Other TVs: numeric port capped at 5 digits, and the password field hidden and disabled.
	 */
	private void setNonAndroidModeLayout() {
		alertLoginIdPortEt.setVisibility(View.VISIBLE);
		alertPasswordEt.setVisibility(View.INVISIBLE);
		alertPasswordEt.setEnabled(false);
		alertLoginIdPortEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		alertLoginIdPortEt.setHint("Port Number");
		alertLoginIdPortEt.setFilters(getInputFilter(5));
	}

	private void initiliazeAlertLayout() {
		alertParentRl = (RelativeLayout) findViewById(R.id.alert_rl);
		// Consumes clicks so they don't reach the views behind the alert
		alertParentRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		alertLoginIdPortEt = (EditText) findViewById(R.id.alert_login_id_port_et);
		alertLoginIdPortEt.addTextChangedListener(textWatcher);
		alertPasswordEt = (EditText) findViewById(R.id.alert_password_et);
		alertOkTv = (TextView) findViewById(R.id.input_alert_ok_tv);
		alertOkTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OK button only acts when the field holds a non-space character. The trimmed
				// text is parsed as the port of the selected TV before doneAction continues setup.
				if (alertLoginIdPortEt.getText().toString().trim().replace(" ", "").length() != 0) {
					selectedTvModel.setPortNumber(Integer.parseInt(alertLoginIdPortEt.getText()
							.toString().trim()));
					alertParentRl.setVisibility(View.GONE);
					dismissKeyboard(v);
					doneAction();
				}

			}
		});
		alertCancelTv = (TextView) findViewById(R.id.input_alert_cancel_tv);
		// Cancel clears both fields and closes the alert. The tile selection and selectedTVID
		// stay, so Done still works with the port already on the model.
		alertCancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertParentRl.setVisibility(View.GONE);
				alertLoginIdPortEt.setText("");
				alertPasswordEt.setText("");
				dismissKeyboard(v);
			}
		});
		alertTitleTv = (TextView) findViewById(R.id.alert_title_tv);
	}

	private void loadInputAlert(String title) {
		alertParentRl.setVisibility(View.VISIBLE);
		alertTitleTv.setText(title);
		alertLoginIdPortEt.setText("");
		alertPasswordEt.setText("");
	}

	/**
	 * A new tile goes into the last row while that row has fewer than three tiles; otherwise it
	 * starts a new row. Example: the 4th TV finds row 0 full at 3 tiles, so it creates row 1.
	 */
	private void addView(TVModel tvModel) {
		if (childLinearLayoutList.size() > 0) {
			LinearLayout lastChildLL = childLinearLayoutList.get(childLinearLayoutList.size() - 1);
			if (lastChildLL.getChildCount() < 3) {
				// The row's weightSum equals its tile count and each tile has weight 1, so tiles
				// share the width equally. With two tiles the weightSum is 2 and each tile takes
				// half.
				changeParentWeightSum(lastChildLL, lastChildLL.getChildCount() + 1);
				addNewChildTV(tvModel, lastChildLL);
				// Auto scrolling hack
				parentLL.setY(0);
			} else {
				addNewChildLL(tvModel);
			}
		} else {
			addNewChildLL(tvModel);
		}
	}

	private void addNewChildLL(TVModel tvModel) {
		// The parent's weightSum equals the number of rows, each of weight 1, so the rows split
		// the height equally.
		changeParentWeightSum(parentLL, childLinearLayoutList.size() + 1);
		LinearLayout newChildLinearLayout = getNewChildLinearLayout();
		childLinearLayoutList.add(newChildLinearLayout);
		addNewChildTV(tvModel, newChildLinearLayout);
		parentLL.addView(newChildLinearLayout);
		// Auto scrolling hack
		parentLL.setY(0);
	}

	private void addNewChildTV(TVModel tvModel, LinearLayout childLinearLayout) {
		RelativeLayout newChildTVLayout = getNewChildTVLayout(tvModel);
		newChildTVLayout.setOnClickListener(tvClickListener);
		newChildTVLayout.setTag(tvModel);
		childTvLayoutList.add(newChildTVLayout);
		childLinearLayout.addView(newChildTVLayout);
		// In highlight mode, the tile whose model equals the currently connected TV is drawn with
		// the selected background and text color as it is added.
		if (highlight) {
			if (tvModel.equals(highlightModel)) {
				newChildTVLayout.findViewById(R.id.tv_device_iv).setBackgroundResource(
						R.drawable.tv_selected_bg);
				((TextView) newChildTVLayout.findViewById(R.id.tv_device_name_tv))
						.setTextColor(getResources().getColor(R.color.text_highlighted_color));
			}
		}

	}

	private void changeParentWeightSum(LinearLayout ll, int weightSum) {
		ll.setWeightSum(weightSum);
	}

	private LinearLayout getNewChildLinearLayout() {
		LinearLayout linearLayout = new LinearLayout(getApplicationContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		layoutParams.weight = 1;
		linearLayout.setWeightSum(1);
		linearLayout.setLayoutParams(layoutParams);
		return linearLayout;
	}

	@SuppressLint("InflateParams")
	private RelativeLayout getNewChildTVLayout(TVModel tvModel) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		RelativeLayout childTVLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.tv_device, null);
		((TextView) childTVLayout.findViewById(R.id.tv_device_name_tv)).setText(tvModel.getName());
		childTVLayout.setLayoutParams(layoutParams);
		return childTVLayout;
	}

	private final OnClickListener bottomActionListeners = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Hiding help loads a blank page; showing it loads the bundled help asset.
			// toggleProgressViews then restores or hides the other views to match.
			case R.id.tv_setup_help_tv:
				if (helpLL.getVisibility() == View.VISIBLE) {
					helpLL.setVisibility(View.GONE);
					helpWebView.loadUrl("about:blank");
				} else {
					helpLL.setVisibility(View.VISIBLE);
					helpWebView.loadUrl("file:///android_asset/sharp_smartcentral_help.html");
				}
				toggleProgressViews();
				break;

			case R.id.tv_setup_done_tv:
				doneAction();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Names already handled in list mode, used as a set with null values. onTVFound ignores any TV
	 * whose name is present here, so a second device with the same name gets no tile. Names are
	 * only recorded outside auto-connect mode.
	 */
	private HashMap<String, TVModel> listedTvNames = new HashMap<String, TVModel>();
	private final UPnPListener upnpListener = new UPnPListener() {

		@Override
		public void startingService() {
			// Searching starts as soon as the UPnP service reports that it is starting.
			UPnPCommunicator.getInstance().search(upnpListener);
		}

		@Override
		public void serviceReady() {
		}

		@Override
		public void startedSearching() {
		}

		@Override
		public void onTVFound(TVModel tvModel) {
			if (!listedTvNames.containsKey(tvModel.getName())) {
				// In auto-connect mode each TV is only recorded, not drawn. When one equals the
				// stored last TV, it becomes the selection, the timeout is cancelled and
				// doneAction runs with no tap needed.
				if (autoConnect) {
					if (!tvModelList.containsKey(tvModel.getId())) {
						tvModelList.put(tvModel.getId(), tvModel);
						isDataFetched.put(tvModel.getId(), false);
					}
					SCLogs.i("checking two models - " + tvModel.getName() + "-" + tvModel.getId()
							+ " " 
							+ autoConnectTVModel.getName() + "-" + autoConnectTVModel.getId());
					if (tvModel.equals(autoConnectTVModel)) {
						selectedTvModel = autoConnectTVModel;
						selectedTVID = autoConnectTVModel.getId();
						autoConnect = false;
						stopAutoConnectTimeOut();
						toggleProgressViews();
						SCLogs.i("autoConnect TV PortNumber = "
								+ autoConnectTVModel.getPortNumber());
						doneAction();
					}
				} else {
					if (!tvModelList.containsKey(tvModel.getId())) {
						tvModelList.put(tvModel.getId(), tvModel);
						isDataFetched.put(tvModel.getId(), false);
						addView(tvModel);
					}
					toggleProgressViews();
					SCLogs.i("onTVFound - ID = " + tvModel.getId() + " Name = " + tvModel.getName());
					listedTvNames.put(tvModel.getName(), null);
				}
			}
		}

		@Override
		public void onTVRemoved(TVModel tvModel) {
			// Only the selection is cleared and Done is dimmed. The tile and the tvModelList entry
			// remain.
			if ((selectedTVID != null) && (selectedTVID.equalsIgnoreCase(tvModel.getId()))) {
				selectedTVID = null;
				doneTv.setTextColor(getResources().getColor(R.color.text_color_40_percent));
			}
			toggleProgressViews();
			SCLogs.i("onTVRemoved - ID = " + tvModel.getId() + " Name = " + tvModel.getName());
		}

		@Override
		public void onTVUpdated(TVModel tvModel) {
			// An update to the selected TV drops the selection, so Done does nothing until the
			// tile is tapped again.
			if ((selectedTVID != null) && (selectedTVID.equalsIgnoreCase(tvModel.getId()))) {
				selectedTVID = null;
			}
			toggleProgressViews();
			SCLogs.i("onTVUpdated - ID = " + tvModel.getId() + " Name = " + tvModel.getName());
		}

		@Override
		public void stoppedSearching() {
		}

		@Override
		public void stoppingService() {
		}

		@Override
		public void stoppedService() {
		}
	};
	private final OnClickListener tvClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The previously selected tile goes back to the unselected background and normal text
			// color.
			if (previousTVRL != null) {
				previousTVRL.findViewById(R.id.tv_device_iv).setBackgroundResource(
						R.drawable.tv_unselected_bg);
				((TextView) previousTVRL.findViewById(R.id.tv_device_name_tv))
						.setTextColor(getResources().getColor(R.color.text_color));
			}
			previousTVRL = (RelativeLayout) view;
			previousTVRL.findViewById(R.id.tv_device_iv).setBackgroundResource(
					R.drawable.tv_selected_bg);
			((TextView) previousTVRL.findViewById(R.id.tv_device_name_tv))
					.setTextColor(getResources().getColor(R.color.text_highlighted_color));
			selectedTvModel = (TVModel) view.getTag();
			selectedTVID = ((TVModel) view.getTag()).getId();
			doneTv.setTextColor(getResources().getColor(R.color.text_color));
			// checking if TV already exists with login Id and portNumber
			TVModel tvExists = TVModelManager.getInstance().isTVExists(getApplicationContext(), 
					selectedTvModel);
			// Login, password and port saved for a matching TV are copied onto the discovered
			// model, once per id, so a port typed since then isn't overwritten on later taps.
			if ((tvExists != null)
					&& !isDataFetched.get(selectedTvModel.getId())) {
				selectedTvModel.setLoginId(tvExists.getLoginId());
				selectedTvModel.setPassword(tvExists.getPassword());
				selectedTvModel.setPortNumber(tvExists.getPortNumber());
				// Setting data fetched as true to perform this operation only
				// one time on every connection
				isDataFetched.put(selectedTvModel.getId(), true);
			}
			// Android TVs skip the alert: the port is fixed to the default one, overriding any
			// stored one, and setup goes on at once.
			if (selectedTvModel.getModelNumber().equalsIgnoreCase(TVModelManager.MODEL_TYPE_ANDROID_JAPAN)
					|| selectedTvModel.getModelNumber().equalsIgnoreCase(TVModelManager.MODEL_TYPE_ANDROID_WORLD_WIDE)) {
				setAndroidModeLayout();
				alertLoginIdPortEt.setText(selectedTvModel.getLoginId());
				alertPasswordEt.setText(selectedTvModel.getPassword());
				selectedTvModel.setPortNumber(SCSharpConnection.DEFAULT_PORT);
				doneAction();
			} else {
				loadInputAlert(selectedTvModel.getName());
				setNonAndroidModeLayout();
				// A port of 0 leaves the field empty, so the OK button requires the user to type
				// one.
				if (selectedTvModel.getPortNumber() == 0) {
					alertLoginIdPortEt.setText("");
				} else {
					alertLoginIdPortEt.setText("" + selectedTvModel.getPortNumber());
				}
			}
			alertLoginIdPortEt.requestFocus();
		}
	};

	/**
	 * The OK text turns full color when the field has any characters and dims when it is empty,
	 * matching the non-empty check in the OK handler.
	 */
	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				alertOkTv.setTextColor(getResources().getColor(R.color.text_color));
			} else {
				alertOkTv.setTextColor(getResources().getColor(R.color.text_color_40_percent));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Back closes the help panel first, then the input alert; in those two cases super isn't
	 * called, so the activity stays. Any other key, or Back with both closed, stops the
	 * auto-connect timeout, the connection service if it is running and UPnP before default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) 
				&& (helpLL.getVisibility() == View.VISIBLE)) {
			helpLL.setVisibility(View.GONE);
			toggleProgressViews();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) 
				&& (alertParentRl.getVisibility() == View.VISIBLE)) {
			alertParentRl.setVisibility(View.GONE);
		} else {
			stopAutoConnectTimeOut();
			if (SCAppUtils.getInstance()
					.isServiceRunning(getApplicationContext(),
					"com.welrirel.sc2015.tvremote.services.SCTVConnectionService")) {
				SCTVConnectionServiceBinder.getInstance().stopService(getApplicationContext(), 
						null);
			}
			UPnPCommunicator.getInstance().stopUPnP(getApplicationContext(), null);
			return super.onKeyDown(keyCode, event);
		}

		return false;
	}
}
