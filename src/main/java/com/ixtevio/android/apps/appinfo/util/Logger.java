/*
 * Wraps android.util.Log with a category prefix, defaulting to "APP_INFO", and discards verbose
 * and debug output.
 */
package com.ixtevio.android.apps.appinfo.util;

import android.util.Log;

public class Logger {

    public static void verbose(String tag, String message) {
        // The two-argument forms only add the default category, so error("Tag", "x") ends up as
        // Log.e("Tag", "APP_INFO : x").
        verbose("APP_INFO", tag, message);
    }
    
    public static void verbose(String category, String tag, String message) {
        // verbose output is disabled
    }
    
    public static void error(String tag, String message) {
        error("APP_INFO", tag, message);
    }
    
    public static void error(String category, String tag, String message) {
        // Category goes into the message text, while the tag stays the Log tag used for logcat
        // filtering.
        Log.e(tag, category + " : " + message);
    }
    
    public static void info(String tag, String message) {
        info("APP_INFO", tag, message);
    }
    
    public static void info(String category, String tag, String message) {
        Log.i(tag, category + " : " + message);
    }
    
    public static void debug(String tag, String message) {
        debug("APP_INFO", tag, message);
    }
    
    public static void debug(String category, String tag, String message) {
        // debug output is disabled
    }
    
    public static void warn(String tag, String message) {
        warn("APP_INFO", tag, message);
    }
    
    public static void warn(String category, String tag, String message) {
        Log.w(tag, category + " : " + message);
    }
}
