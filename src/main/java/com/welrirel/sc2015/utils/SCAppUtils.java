/*
 * Answers device questions through the Android framework. The screen's physical diagonal, taken
 * from the display metrics, sorts the device into phone, 7-inch tablet or 10-inch tablet. Other
 * methods give the window's pixel size, whether the active network is connected, and whether a
 * service with a given class name is running. The single lazily created instance holds no other
 * state, so its methods can be called in any order.
 */
package com.welrirel.sc2015.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * Device and system queries: screen class, screen size, network and running services.
 */
public class SCAppUtils {
	private static SCAppUtils mInstance;

	private SCAppUtils() {
	}

	public static SCAppUtils getInstance() {
		if (mInstance == null) {
			mInstance = new SCAppUtils();
		}
		return mInstance;
	}

	/**
	 * The screen's diagonal in inches.
	 */
	private double getScreenInches(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give inches along each axis, e.g. 1080 px at 420 dpi is
		// about 2.57 in and 1920 px is about 4.57 in.
		double width = dm.widthPixels / (double) dm.xdpi;
		double height = dm.heightPixels / (double) dm.ydpi;
		// Pythagoras on the two sides: 2.57 and 4.57 in give a diagonal of about 5.24 in.
		return Math.sqrt(width * width + height * height);
	}

	public boolean isPhone(Context context) {
		// The bounds [0, 6.5), [6.5, 9) and [9, ∞) meet without overlap, so a finite diagonal
		// falls in one class; 5.24 in is a phone.
		return getScreenInches(context) < 6.5;
	}

	public boolean is7InchTablet(Context context) {
		double inches = getScreenInches(context);
		return inches >= 6.5 && inches < 9;
	}

	public boolean is10InchTablet(Context context) {
		return getScreenInches(context) >= 9;
	}

	/**
	 * Returns {width, height} in pixels.
	 */
	public int[] getScreenResolution(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the activity's default display, not the context's resources as getScreenInches
		// does.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	public boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for all running services the system reports; a match needs the
		// exact fully qualified class name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
