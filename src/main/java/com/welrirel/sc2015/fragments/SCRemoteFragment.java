/*
 * Shows the TV remote: a set of command buttons, power and settings buttons, and a two-tab strip
 * whose first tab shows the selected TV's name and whose second tab, "Switch TV", opens TV setup.
 * On first view creation it shows a progress message, starts the TV connection service and builds
 * the selected TVModel from a stored preference. When the service reports that it is connected,
 * the progress message is dismissed and the model's ports and IP address are copied into the
 * binder. Every button press vibrates briefly and then sends a command through the binder
 * singleton, and this fragment's listener only logs the result.
 */
package com.welrirel.sc2015.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.SCApplication;
import com.welrirel.sc2015.SCHomeActivity;
import com.welrirel.sc2015.SCTVSetupActivity;
import com.welrirel.sc2015.SCZipCodeSetupActivity;
import com.welrirel.sc2015.TabsStringTags;
import com.welrirel.sc2015.adapters.GridPagerAdapter;
import com.welrirel.sc2015.cloud.SCCloudHelper;
import com.welrirel.sc2015.slidingtab.SlidingTabLayout;
import com.welrirel.sc2015.tvremote.services.SCTVConnectionServiceBinder;
import com.welrirel.sc2015.tvremote.services.SCTVConnectionServiceListener;
import com.welrirel.sc2015.utils.SCAppUtils;
import com.welrirel.sc2015.utils.SCLogs;
import com.welrirel.sc2015.utils.SCPreferences;
import com.lanletix.upnp.services.TVModel;

import java.util.ArrayList;
import java.util.Stack;

public class SCRemoteFragment extends SCSuperFragment implements TabsStringTags {
	/**
	 * Lets onActivityResult recognise the result of the zip code setup screen.
	 */
	private static final int ZIP_EDIT_REQUEST_CODE = 10;

	private static final int VIBRATE_MS = 50;
	private SCApplication scApplication;
	private Vibrator vibratorService;

	/**
	 * Buttons whose command string is their own view tag; initializeRemoteTagCommands gives each
	 * of them remoteTagViewsClickListener.
	 */
	private int[] tagRemoteCommands = { R.id.remote_mute_iv, R.id.remote_channel_plus_iv, R.id.remote_channel_minus_iv, R.id.remote_navigation_up_iv, R.id.remote_navigation_left_iv, R.id.remote_navigation_right_iv,
			R.id.remote_navigation_down_iv, R.id.remote_navigation_enter_iv, R.id.remote_volume_plus_iv, R.id.remote_volume_minus_iv, R.id.remote_back_iv, R.id.remote_view_iv, R.id.remote_input_iv,
			R.id.remote_exit_iv, R.id.remote_home_iv };

	/**
	 * Built in onCreateView, and read both by serviceConnected and by the Switch TV page handler.
	 */
	private TVModel selectedTvModel;

	private final View.OnClickListener remoteTagViewsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			vibratorService.vibrate(VIBRATE_MS);
			// The tag is cast to String, so each button listed in tagRemoteCommands needs a String
			// tag holding its command.
			SCTVConnectionServiceBinder.getInstance().sendRemoteCommand((String) v.getTag(), false, mSCTVConnectionServiceListener);
		}
	};

	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			vibratorService.vibrate(VIBRATE_MS);
			switch (v.getId()) {
			case R.id.remote_mobile_settings_iv:
				Intent intent = new Intent(getActivity(), SCZipCodeSetupActivity.class);
				intent.putExtra("from", "SCRemoteFragment");
				// The result comes back to onActivityResult with ZIP_EDIT_REQUEST_CODE.
				startActivityForResult(intent, ZIP_EDIT_REQUEST_CODE);
				break;
			case R.id.remote_power_iv:
				// The stored state defaults to true, so the first press sends POWR0 and records
				// off. Each later press flips both the preference and the command. The state
				// follows only what this button last sent.
				if (SCPreferences.getInstance(getActivity()).getPreference("isTVOn", true)) {
					SCPreferences.getInstance(getActivity()).savePreference("isTVOn", false);
					SCTVConnectionServiceBinder.getInstance().sendRemoteCommand("POWR0", false, mSCTVConnectionServiceListener);
				} else {
					SCPreferences.getInstance(getActivity()).savePreference("isTVOn", true);
					SCTVConnectionServiceBinder.getInstance().sendRemoteCommand("POWR1", false, mSCTVConnectionServiceListener);
				}
				break;
			}
		}
	};

	private final SCTVConnectionServiceListener mSCTVConnectionServiceListener = new SCTVConnectionServiceListener() {

		@Override
		public void serviceDisconnected() {
			SCLogs.i("serviceDisconnected");
		}

		@Override
		public void serviceConnected() {
			((SCHomeActivity) getActivity()).dismissProgress();
			// Passes the selected TV's XML port, its port and its IP address to the binder.
			SCTVConnectionServiceBinder.getInstance().setSelectedPortNumberFromXml(selectedTvModel.getPortNumberFromXml());
			SCTVConnectionServiceBinder.getInstance().setSelectedPortNumber(selectedTvModel.getPortNumber());
			SCTVConnectionServiceBinder.getInstance().setSelectedRouteIpAddress(selectedTvModel.getIpAddress());
		}

		@Override
		public void commandSuccess() {
			SCLogs.i("commandSuccess");
		}

		@Override
		public void commandFailed() {
			SCLogs.i("commandFailed");
		}

	};

	private View rootView;
	private SlidingTabLayout mSlidingTabLayout;
	private String[] tabsTitles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			scApplication = SCApplication.getInstance();

			rootView = inflater.inflate(R.layout.remote_fragment, container, false);
			vibratorService = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

			((SCHomeActivity) getActivity()).displayProgress("Initializing...");
			// Logs whether the service was already running; the service is started in either case.
			SCLogs.i("isServiceRunning - " + SCAppUtils.getInstance().isServiceRunning(getActivity(), "com.welrirel.sc2015.tvremote.services.SCTVConnectionService") + " starting service now.");
			SCTVConnectionServiceBinder.getInstance().startService(getActivity(), mSCTVConnectionServiceListener);

			String tvModelData = SCPreferences.getInstance(getActivity()).getPreference("", "");

			selectedTvModel = new TVModel();
			selectedTvModel.setData(tvModelData);

			// The tab titles are the selected TV's name, then "Switch TV". Each page is a
			// placeholder fragment whose refresh does nothing.
			tabsTitles = new String[] { selectedTvModel.getName(), "Switch TV" };

			final int myColor = getResources().getColor(R.color.welcome_remote_bg);

			ArrayList<SCSuperFragment> fragments = new ArrayList<SCSuperFragment>();

			for (int i = 0; i < tabsTitles.length; i++) {
				fragments.add(new SCSuperFragment() {
					@Override
					public void refresh() {
					}
				});
			}

			final ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.remote_viewpager);

			mViewPager.setAdapter(new GridPagerAdapter(tabsTitles, getActivity().getSupportFragmentManager(), fragments));
			mViewPager.setHorizontalScrollBarEnabled(false);
			mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.remote_sliding_tabs);
			mSlidingTabLayout.setCustomTabView(R.layout.slide_tab_strip_text, R.id.tab_strip_tv);

			mSlidingTabLayout.setSelectedColor(myColor);
			// The indicator uses the remote colour for every tab.
			mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

				@Override
				public int getIndicatorColor(int position) {

					return myColor;
				}
			});

			mSlidingTabLayout.setDistributeEvenly(true);

			mSlidingTabLayout.setViewPager(mViewPager);

			// Starts on the TV tab; only moving to position 1 starts the switch flow.
			mViewPager.setCurrentItem(0);

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

					// Choosing Switch TV clears the back stacks of the five tabs named here. It
					// then launches TV setup with the current TV passed as a string and flagged
					// for highlighting.
					if (position == 1) {
						((Stack) scApplication.getStacks().get("HOME")).clear();
						((Stack) scApplication.getStacks().get("TV GUIDE")).clear();
						((Stack) scApplication.getStacks().get("STREAMING")).clear();
						((Stack) scApplication.getStacks().get("FILTER")).clear();
						((Stack) scApplication.getStacks().get("REMOTE")).clear();

						Bundle bundle = new Bundle();
						bundle.putBoolean("highlightCurrentlyConnectedTV", true);
						bundle.putString("currentlyConnectedTV", selectedTvModel.toString());
						((SCHomeActivity) getActivity()).launchActivity(SCTVSetupActivity.class, bundle, true);

					}

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			// Must run after rootView is inflated, because it looks up each button by id.
			initializeRemoteTagCommands();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onActivityResult(int requestCdoe, int resultCode, Intent data) {
		// A successful zip code edit clears the cloud helper's cache; a cancelled edit or any
		// other request leaves it alone.
		if (resultCode == Activity.RESULT_OK && requestCdoe == ZIP_EDIT_REQUEST_CODE) {
			SCCloudHelper.getInstance(getActivity().getApplicationContext()).clearAllCache();
		}
	}

	private void initializeRemoteTagCommands() {
		for (int i = 0; i < tagRemoteCommands.length; i++) {
			rootView.findViewById(tagRemoteCommands[i]).setOnClickListener(remoteTagViewsClickListener);
		}

		// Power and settings use clickListener instead, because their actions are not sent
		// straight from a view tag.
		rootView.findViewById(R.id.remote_power_iv).setOnClickListener(clickListener);
		rootView.findViewById(R.id.remote_mobile_settings_iv).setOnClickListener(clickListener);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only logs the change; unlike the grid fragment, nothing loads here when the tab becomes
		// visible.
		SCLogs.i("setUserVisibleHint remoteFragment - " + isVisibleToUser);
	}
}
