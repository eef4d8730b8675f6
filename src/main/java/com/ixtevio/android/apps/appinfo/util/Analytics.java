/*
 * Sends named events, with or without string parameters, to the Flurry analytics agent. Empty
 * event names are dropped, and any exception thrown while logging is written to the error log
 * instead of reaching the caller.
 */
package com.ixtevio.android.apps.appinfo.util;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class Analytics {

    final static String TAG = "Analytics";
    
    public static void logEvent(String event) {
        try {
            if (StringUtil.isEmpty(event)) {
                return;
            }
            FlurryAgent.logEvent(event);
        } catch (Exception e) {
            Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
        }
    }
    
    public static void logEventWithParams(String event, Map<String, String> params) {
    	try {
    		if (StringUtil.isEmpty(event)) {
                return;
            }
    		// The parameter map goes to Flurry as given.
    		FlurryAgent.logEvent(event, params);
    	} catch (Exception e) {
    		Logger.error(TAG, ExceptionUtil.getStackTraceString(e));
    	}
    }
}
