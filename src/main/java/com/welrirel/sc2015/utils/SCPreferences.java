/*
 * Lazily created singleton that reads and writes string, boolean and int values in one private
 * SharedPreferences file, opening the file anew on every call through the stored Context.
 */
package com.welrirel.sc2015.utils;

import android.content.Context;

public class SCPreferences {
	private static SCPreferences instance = null;
	private Context mContext = null;
	private String mPreferenceName = "SCSharedPreferences";
	private int mPreferenceMode = Context.MODE_PRIVATE;
	
	private SCPreferences(Context context) {
		mContext = context;
	}
	
	/**
	 * Only the Context from the first call is kept; later callers get the same instance whatever
	 * context they pass.
	 */
	public static SCPreferences getInstance(Context context) {
		if(instance == null) {
			instance = new SCPreferences(context);
		}
		return instance;
	}
	public void savePreference(String key, String value) {
		// commit() writes synchronously before returning, and its success result is discarded.
		mContext.getSharedPreferences(mPreferenceName, mPreferenceMode)
				.edit().putString(key, value).commit();
	}

	public String getPreference(String key, String defaultValue) {
		String toReturn = mContext.getSharedPreferences(mPreferenceName,
				mPreferenceMode).getString(key, defaultValue);
		// A null result, e.g. a missing key with a null default, is turned into an empty string.
		if (toReturn == null)
			toReturn = "";

		return toReturn;
	}

	public void savePreference(String key, boolean value) {
		mContext.getSharedPreferences(mPreferenceName, mPreferenceMode)
				.edit().putBoolean(key, value).commit();
	}

	public boolean getPreference(String key, boolean defaultValue) {
		boolean toReturn = mContext.getSharedPreferences(mPreferenceName,
				mPreferenceMode).getBoolean(key, defaultValue);
		return toReturn;
	}

	public void savePreference(String key, int value) {
		mContext.getSharedPreferences(mPreferenceName, mPreferenceMode)
				.edit().putInt(key, value).commit();
	}

	public int getPreference(String key, int defaultValue) {
		int toReturn = mContext.getSharedPreferences(mPreferenceName,
				mPreferenceMode).getInt(key, defaultValue);
		return toReturn;
	}
}
