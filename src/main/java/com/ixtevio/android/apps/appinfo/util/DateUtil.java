/*
 * Turns millisecond timestamps into date text in the default locale, with "N/A" for missing times.
 */
package com.ixtevio.android.apps.appinfo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    
    public static String formatDate(long dateTime) {
        // Zero and negative timestamps are treated as unset, so 0 gives "N/A" instead of the epoch
        // date.
        if (dateTime <= 0) {
            return "N/A";
        }
        
        // Each call builds its own formatter, so no formatter instance is shared between callers.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        String dateString = "";
        try {
            dateString = dateFormat.format(new Date(dateTime));
        } catch (Exception e) {
            ExceptionUtil.getStackTraceString(e);
        }
        // If formatting throws, the trace text is discarded and an empty string is returned.
        return dateString;
    }
    
    public static String formatDateWithPattern(String datePattern, long dateTime) {
        if (dateTime <= 0) {
            return "N/A";
        }
        
        // The pattern follows SimpleDateFormat syntax, and an invalid pattern throws here, outside
        // the try block.
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        String dateString = "";
        try {
            dateString = dateFormat.format(new Date(dateTime));
        } catch (Exception e) {
            ExceptionUtil.getStackTraceString(e);
        }
        return dateString;
    }
}
