/*
 * Application subclass that holds app-wide state. It keeps a static reference to itself, set in
 * onCreate, a static device flag, one fragment stack per tab name, and image sizes derived from
 * the screen width. The image-size getters compute all three sizes together, the first time any of
 * them finds its value missing. They need an Activity so the screen resolution can be read.
 */
package com.welrirel.sc2015;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.welrirel.sc2015.utils.SCAppUtils;

import java.util.HashMap;
import java.util.Stack;

/**
 * Static variables and common methods used in application
 */
public class SCApplication extends Application implements TabsStringTags {

	private static SCApplication mInstance;
	public static final String CACHE_UNIQUE_NAME = "SC_Images";

	public static boolean isPhone = false;
	private int[] bigImageDimen, mediumImageDimen, smallImageDimen;
	private HashMap<String, Stack<Fragment>> mStacks;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		mInstance = this;
		if (!SCAppUtils.getInstance().isPhone(getApplicationContext())) {
			isPhone = true;
		}
		initFragmentTabStack();
	}

	public static SCApplication getInstance() {
		return mInstance;
	}

	public HashMap<String, Stack<Fragment>> getStacks() {
		return mStacks;
	}

	private void initFragmentTabStack() {
		mStacks = new HashMap<String, Stack<Fragment>>();
		// Callers of getStacks must use these exact tab names as keys; any other key gets null.
		mStacks.put("HOME", new Stack<Fragment>());
		mStacks.put("TV GUIDE", new Stack<Fragment>());
		mStacks.put("STREAMING", new Stack<Fragment>());
		mStacks.put("FILTER", new Stack<Fragment>());
		mStacks.put("REMOTE", new Stack<Fragment>());
	}

	/**
	 * Only the width (index 0) of the resolution is used, and all three sizes are filled at once.
	 */
	public void intiCalculateImageDimen(Activity activityContext) {
		int[] screenResolution = SCAppUtils.getInstance().getScreenResolution(
				activityContext);
		bigImageDimen = bigImageDimen(screenResolution[0]);
		mediumImageDimen = mediumImageDimen(screenResolution[0]);
		smallImageDimen = smallImageDimen(screenResolution[0]);
	}

	private int[] bigImageDimen(double screenWidth) {
		// Half the width minus 4, at a 1:1.5 aspect ratio. For a width of 1080 this gives 536 x
		// 804.
		double width = (screenWidth / 2) - 4;
		double height = width * 1.50;

		// The cast truncates the fractions rather than rounding them.
		return new int[] { (int) width, (int) height };
	}

	private int[] mediumImageDimen(double screenWidth) {
		// For a width of 1080: 1080/3 - 4 = 356, and 356 * 1.5 = 534.
		double width = (screenWidth / 3) - 4;
		double height = width * 1.50;

		return new int[] { (int) width, (int) height };
	}

	private int[] smallImageDimen(double screenWidth) {
		double width, height;
		// 10-inch tablets fit exactly four per row. Other devices divide by 4.2: for a width of
		// 1080, 257.14 - 4 = 253.14 becomes 253 x 379.
		if (SCAppUtils.getInstance().is10InchTablet(getApplicationContext())) {
			width = (screenWidth / 4) - 4;
			height = width * 1.50;
		} else {
			width = (screenWidth / 4.2) - 4;
			height = width * 1.50;
		}
		return new int[] { (int) width, (int) height };
	}

	/**
	 * The size is computed lazily on first request, and later calls reuse the cached array.
	 */
	public int[] getMediumImageDimen(Activity activityContext) {
		if (mediumImageDimen == null) {
			intiCalculateImageDimen(activityContext);
		}
		return mediumImageDimen;
	}

	public int[] getBigImageDimen(Activity activityContext) {
		if (bigImageDimen == null) {
			intiCalculateImageDimen(activityContext);
		}
		return bigImageDimen;
	}

	public int[] getSmallImageDimen(Activity activityContext) {
		if (smallImageDimen == null) {
			intiCalculateImageDimen(activityContext);
		}
		return smallImageDimen;
	}

}
