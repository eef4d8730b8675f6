/*
 * Closes a database cursor and accepts null, so callers can close one that was never opened.
 */
package com.ixtevio.android.apps.appinfo.util;

import android.database.Cursor;

public class CloseUtils {
	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
