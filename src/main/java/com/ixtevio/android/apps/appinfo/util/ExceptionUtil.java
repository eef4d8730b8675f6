/*
 * Renders a Throwable's printed stack trace as a string for logging, with overloads for Exception
 * and Error.
 */
package com.ixtevio.android.apps.appinfo.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

	private static final String TAG = "ExceptionUtil";
	
	private ExceptionUtil() {}
	
	public static String getStackTraceString(Exception e) {
		StringWriter errorStringWriter = new StringWriter();
	    String stackTraceString = "";
	    try {
			// The trace is printed into an in-memory writer, so nothing reaches stderr.
			e.printStackTrace(new PrintWriter(errorStringWriter));
		    String originalTrace = errorStringWriter.toString();
		    // The last character is cut off, which drops the line break that printStackTrace puts
		    // at the end. An empty buffer makes substring(0, -1) throw, and the catch then returns
		    // "".
		    stackTraceString = originalTrace.substring(0, originalTrace.length() - 1);
	    } catch (Exception ex) {
	        // an empty string is returned on failure
	    }
	    return stackTraceString;
	}
	
	public static String getStackTraceString(Error error) {
        StringWriter errorStringWriter = new StringWriter();
        String stackTraceString = "";
        try {
        	// Same capture as the Exception overload, so an Error's trace uses the same format.
        	error.printStackTrace(new PrintWriter(errorStringWriter));
            String originalTrace = errorStringWriter.toString();
            stackTraceString = originalTrace.substring(0, originalTrace.length() - 1);
        } catch (Exception e) {
            // an empty string is returned on failure
        }
        return stackTraceString;
	}
}
