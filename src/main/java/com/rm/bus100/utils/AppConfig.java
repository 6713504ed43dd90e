/*
 * Holds the debug switch copied from BusApplication and writes the app's log lines under one tag.
 */
package com.rm.bus100.utils;

import android.util.Log;

import com.rm.bus100.app.BusApplication;

/**
 * The debug switch and the app's log.
 */
public class AppConfig {
    private static final String TAG = "bus100";

    /** Debug build: extra toasts and debug log lines. */
    public static final boolean DEBUG = BusApplication.DEBUG;

    /** A debug line, written only when DEBUG is on. */
    public static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /** An error, always written with its stack trace. */
    public static void logError(Throwable t) {
        // String.valueOf turns a null message into the text null, so exceptions without a message
        // are still logged with their trace.
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
