/*
 * Logs usage events at info level under the tag Analytics. Each event is written as its id, a
 * colon and its label.
 */
package com.rm.bus100.utils;

import android.util.Log;

/**
 * Usage analytics: events go to the device log (no analytics service is connected).
 */
public class AnalyticsUtil {
    private static final String TAG = "Analytics";

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void start() {
        Log.i(TAG, "start");
    }

    public static void onEvent(String eventId, String label) {
        Log.i(TAG, eventId + ": " + label);
    }
}
