/*
 * Same '~' placeholder filling and character filtering helpers as SCStringUtils, in a separate
 * class.
 */
package com.welrirel.sc2015.utils;

public class StringUtils {

	public static final char STR_INVALID_CHAR = '~';

	/**
	 * Each value replaces the first remaining '~', so values land in slot order, and more values
	 * than slots make the call throw.
	 */
	public static String getString(String message, String[] values) {
		String str = message;
		for (int i = 0; i < values.length; i++) {
			str = getString(str, values[i]);
		}
		return str;
	}

	public static String getString(String message, String value) {
		int index = message.indexOf(STR_INVALID_CHAR);

		String startStr = message.substring(0, index);
		String endStr = message.substring(index + 1, message.length());
		return startStr + value + endStr;
	}

	/**
	 * The int is turned into its decimal text first, e.g. 5 becomes "5".
	 */
	public static String getString(String message, int value) {
		return getString(message, "" + value);
	}

	public static String replaceSplChar(String str) {
		return str.replaceAll("[^a-zA-Z0-9 .]+", "");
	}

	/**
	 * Spaces survive the filter and are then written as %20.
	 */
	public static String replaceSplSymbolWithSpace(String str) {
		return str.replaceAll("[^a-zA-Z0-9 .]+", "").replace(" ", "%20");
	}

	public static String replacePer20WithStr(String str) {
		return str.replace("%20", " ");
	}

}
