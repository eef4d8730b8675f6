package com.ixtevio.android.apps.appinfo.util;

import android.content.Context;

public class AnalyticsEvents {

    /**
     * The event name is the string resource of the event.
     */
    public static String getEventName(Context context, int eventId) {
        if (context == null) {
            return "";
        }
        return context.getString(eventId);
    }
}
