/*
 * Shows short or long toasts from either a string resource id or a message string. Every variant
 * returns silently on a null context, and the string variants also return when StringUtil.isEmpty
 * reports the message empty.
 */
package com.ixtevio.android.apps.appinfo.helper;

import android.content.Context;
import android.widget.Toast;

import com.ixtevio.android.apps.appinfo.util.StringUtil;

public class ToastUtils {

    private static final String logTag = "ToastUtils";

    public static void showShortToast(Context context, int stringId) {
        if (context == null) {
            return;
        }

        // Any exception from resolving the resource or showing the toast is swallowed, so a bad id
        // or a failed toast never reaches the caller.
        try {
            Toast.makeText(context, context.getString(stringId), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Checking the message first means an empty toast is never shown.
     */
    public static void showShortToast(Context context, String message) {
        if (context == null || StringUtil.isEmpty(message)) {
            return;
        }

        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // ignored
        }
    }

    public static void showLongToast(Context context, int stringId) {
        if (context == null) {
            return;
        }

        try {
            Toast.makeText(context, context.getString(stringId), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // ignored
        }
    }

    public static void showLongToast(Context context, String message) {
        if (context == null || StringUtil.isEmpty(message)) {
            return;
        }

        try {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // ignored
        }
    }
}
