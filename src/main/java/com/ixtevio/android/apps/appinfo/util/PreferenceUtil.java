/*
 * Reads and writes boolean, int and string settings in one private SharedPreferences file, keyed
 * either by a string or by a string resource id. Writes are committed synchronously and report
 * success. Reads fall back to false, 0 or "" when the context is null or the key is empty.
 */
package com.ixtevio.android.apps.appinfo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static SharedPreferences getPreferences(Context context) {
        // All helpers share this single file name, so a key means the same setting everywhere in
        // the app.
        return context.getSharedPreferences("com.ixtevio.android.apps.appinfo", Context.MODE_PRIVATE);
    }

    public static boolean putBoolean(Context context, String preferenceKey, boolean value) {
        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences == null) {
            return false;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(preferenceKey, value);
        // commit writes to disk before returning and gives its success as the result, unlike
        // apply.
        return editor.commit();
    }

    public static boolean putInt(Context context, String preferenceKey, int value) {
        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences == null) {
            return false;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(preferenceKey, value);
        return editor.commit();
    }

    public static boolean putString(Context context, String preferenceKey, String value) {
        // Empty keys and values are refused. An empty string can never be stored through this
        // method, and trying returns false.
        if (StringUtil.isEmpty(preferenceKey) || StringUtil.isEmpty(value)) {
            return false;
        }

        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences == null) {
            return false;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceKey, value);
        return editor.commit();
    }

    public static boolean putBoolean(Context context, int preferenceKeyId, boolean value) {
        // The key comes from context.getString first, so these id overloads need a non-null
        // context. A null one throws before any check runs.
        return putBoolean(context, context.getString(preferenceKeyId), value);
    }

    public static boolean putInt(Context context, int preferenceKeyId, int value) {
        return putInt(context, context.getString(preferenceKeyId), value);
    }

    public static boolean putString(Context context, int preferenceKeyId, String value) {
        return putString(context, context.getString(preferenceKeyId), value);
    }

    public static boolean getBoolean(Context context, String preferenceKey) {
        // Null context or empty key returns the fallback without opening preferences.
        if (context == null || StringUtil.isEmpty(preferenceKey)) {
            return false;
        }

        SharedPreferences sharedPreferences = getPreferences(context);

        // A missing key reads as false, so "never set" cannot be told apart from a stored false.
        return sharedPreferences.getBoolean(preferenceKey, false);
    }

    public static int getInt(Context context, String preferenceKey) {
        if (context == null || StringUtil.isEmpty(preferenceKey)) {
            return 0;
        }

        SharedPreferences sharedPreferences = getPreferences(context);

        // A missing key reads as 0.
        return sharedPreferences.getInt(preferenceKey, 0);
    }

    public static String getString(Context context, String preferenceKey) {
        if (context == null || StringUtil.isEmpty(preferenceKey)) {
            return "";
        }

        SharedPreferences sharedPreferences = getPreferences(context);

        return sharedPreferences.getString(preferenceKey, "");
    }


    public static boolean getBoolean(Context context, int preferenceKeyId) {
        return getBoolean(context, context.getString(preferenceKeyId));
    }

    public static int getInt(Context context, int preferenceKeyId) {
        return getInt(context, context.getString(preferenceKeyId));
    }

    public static String getString(Context context, int preferenceKeyId) {
        return getString(context, context.getString(preferenceKeyId));
    }


    /**
     * With a null context or empty key this returns false, not defaultVal. For example,
     * getBoolean(ctx, "", true) gives false.
     */
    public static boolean getBoolean(Context context, String preferenceKey, boolean defaultVal) {
        if (context == null || StringUtil.isEmpty(preferenceKey)) {
            return false;
        }

        SharedPreferences sharedPreferences = getPreferences(context);

        return sharedPreferences.getBoolean(preferenceKey, defaultVal);
    }

    public static String getString(Context context, String preferenceKey, String defaultVal) {
        if (context == null || StringUtil.isEmpty(preferenceKey)) {
            // Bad input likewise returns "" rather than defaultVal. defaultVal is used only when a
            // valid key is absent.
            return "";
        }

        SharedPreferences sharedPreferences = getPreferences(context);

        return sharedPreferences.getString(preferenceKey, defaultVal);
    }


    public static boolean getBoolean(Context context, int preferenceKeyId, boolean defaultVal) {
        return getBoolean(context, context.getString(preferenceKeyId), defaultVal);
    }

    public static String getString(Context context, int preferenceKeyId, String defaultVal) {
        return getString(context, context.getString(preferenceKeyId), defaultVal);
    }
}
