package com.welrirel.sc2015.utils;

import android.util.Log;

/**
 * Provide different log methods wrapper to log messages.
 */
public class SCLogs {
    /**
     * Every message from every level goes out under this one tag.
     */
    private static final String TAG = "SCLogs";

    /**
     * Constructor
     */
    private SCLogs() {
    }

    /**
     * Not final, so all levels can be silenced at once by setting it false; each method checks it
     * before calling Log.
     */
    private static boolean isLogEnabled = true;

    /**
     * Prints log as -verbose level
     *
     * @param data
     */
    public static void v(String data) {
        if(isLogEnabled)
        	Log.v(TAG, data);
    }

    /**
     * Prints log as -debug level
     *
     * @param data
     */
    public static void d(String data) {
    	if(isLogEnabled)
    		Log.d(TAG, data);
    }

    /**
     * Prints log as -information level
     *
     * @param data
     */
    public static void i(String data) {
    	if(isLogEnabled)
    		Log.i(TAG, data);
    }

    /**
     * Prints log as -information level
     *
     * @param data
     */
    public static void i(String data, Throwable e) {
    	if(isLogEnabled)
    		Log.i(TAG, data, e);
    }
    
    /**
     * Prints log as -warning level
     *
     * @param data
     */
    public static void w(String data) {
    	if(isLogEnabled)
    		Log.w(TAG, data);
    }

    /**
     * Prints log as -error level
     *
     * @param data
     */
    public static void e(String data) {
    	if(isLogEnabled)
    		Log.e(TAG, data);
    }
}
