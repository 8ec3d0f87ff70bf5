/*
 * Interface holding only constants, so a class that implements it can use these key strings
 * without qualification.
 */
package com.welrirel.sc2015.utils;

public interface SCPreferencesConstants {
	
	public static final String WELCOME_LAUNCH = "isFirstlaunch";
	public static final String IS_ZIP_CODE_INITIALIZED = "isZipCodeInitialized";
	public static final String COUNTRY = "country";
	public static final String SELECTED_TV_MODEL = "";
	public static final String ZIP_HIT = "zipHit";
}
