// Stand-in for Flurry's FlurryAgent (not served on Maven Central): logs the event to logcat.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /** Records one analytics event by writing it to logcat. */
    public static void logEvent(String event) {
        // Unlike Flurry, nothing leaves the device.
        Log.i(TAG, "logEvent: " + event);
    }

    /** Records one analytics event with its parameters by writing both to logcat. */
    public static void logEvent(String event, Map<String, String> parameters) {
        Log.i(TAG, "logEvent: " + event + " " + parameters);
    }
}
