/*
 * Static wrappers over android.util.Log that write every message under one tag and drop it when
 * isLogEnabled is false.
 */
package com.lanletix.upnp.services;

import android.util.Log;

/**
 * Debug logs of the UPnP module; set isLogEnabled to false to turn them off.
 */

class UPnPLogs {
    /**
     * Read on every call, so a change applies to all later messages.
     */
    private static boolean isLogEnabled = true;
    private static final String tag = "UPnPLogs";

    private UPnPLogs() {
    }

    public static void v(String data) {
        if (isLogEnabled)
            Log.v(tag, data);
    }

    public static void d(String data) {
        if (isLogEnabled)
            Log.d(tag, data);
    }

    public static void i(String data) {
        if (isLogEnabled)
            Log.i(tag, data);
    }

    public static void w(String data) {
        if (isLogEnabled)
            Log.w(tag, data);
    }

    public static void e(String data) {
        if (isLogEnabled)
            Log.e(tag, data);
    }
}
