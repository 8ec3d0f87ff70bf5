/*
 * Shows the splash layout and computes image dimensions on the application, then after two seconds
 * opens the welcome screen or the TV setup screen, closing the splash. The choice comes from the
 * "isFirstlaunch" preference.
 */
package com.welrirel.sc2015;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.welrirel.sc2015.utils.SCPreferences;

public class SCSplashScreenActivity extends SCSuperActivity {
	private static final int SPLASH_SCREEN_DELAY = 2 * 1000;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handler = new Handler();
		// Runs once after two seconds; Back, which closes the splash, and onDestroy remove this
		// callback, so no next screen opens.
		handler.postDelayed((runnable), SPLASH_SCREEN_DELAY);
		((SCApplication) getApplication()).intiCalculateImageDimen(this);
	}

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The preference defaults to true, so a fresh install goes to the welcome screen.
			// SCTVSetupActivity writes false in its onCreate, so every later launch goes straight
			// to setup.
			if (SCPreferences.getInstance(getApplicationContext()).getPreference("isFirstlaunch", 
					true)) {
				launchActivity(SCWelcomeActivity.class, null, true);
			} else {
				launchActivity(SCTVSetupActivity.class, null, true);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) 
				&& (handler != null)) {
			handler.removeCallbacks(runnable);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
	}
}
