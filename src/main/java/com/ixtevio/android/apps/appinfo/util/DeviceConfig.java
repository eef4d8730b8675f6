/*
 * Reads screen and carrier facts from the current resource configuration and display metrics, and
 * turns the screen-size and density codes into readable bucket names.
 */
package com.ixtevio.android.apps.appinfo.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Only static helpers, so the private constructor blocks instances.
 */
public class DeviceConfig {

	private static final String TAG = "DeviceConfig";

	private DeviceConfig() {
	}

	/**
	 * Mobile country code from the configuration, or 0 when it is undefined.
	 */
	public static int getMcc(Context context) {
		return context.getResources().getConfiguration().mcc;
	}

	public static int getMnc(Context context) {
		return context.getResources().getConfiguration().mnc;
	}

	/**
	 * Configuration.isScreenRound exists only from API 23, so callers must check the SDK level
	 * first.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static boolean isScreenRound(Context context) {
		return context.getResources().getConfiguration().isScreenRound();
	}

	public static String getScreenSizeName(Context context) {
		// screenLayout packs several fields into one int, and masking keeps only the size bits
		// before they are compared with the size constants.
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return "small";
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return "normal";
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return "large";
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return "xlarge";
		default:
			return "undefined";
		}
	}

	public static String getDensityBucket(Context context) {
		// The exact densityDpi decides the bucket, while density is read only for the log line.
		int screenDensityDPI = context.getResources().getDisplayMetrics().densityDpi;
		float density = context.getResources().getDisplayMetrics().density;
		Logger.info(TAG, "device density : " + density + ", density DPI : "
				+ screenDensityDPI);
		// In-between densities are grouped into the nearest standard bucket: TV (213) maps to
		// hdpi, 280 to xhdpi, 360/400/420 to xxhdpi and 560 to xxxhdpi. A value not listed, such
		// as 440, falls to "Unknown".
		switch (screenDensityDPI) {
		case DisplayMetrics.DENSITY_LOW:
			return "ldpi";
		case DisplayMetrics.DENSITY_MEDIUM:
			return "mdpi";
		case DisplayMetrics.DENSITY_TV:
		case DisplayMetrics.DENSITY_HIGH:
			return "hdpi";
		case DisplayMetrics.DENSITY_280:
		case DisplayMetrics.DENSITY_XHIGH:
			return "xhdpi";
		case DisplayMetrics.DENSITY_360:
		case DisplayMetrics.DENSITY_400:
		case DisplayMetrics.DENSITY_420:
			return "xxhdpi";
		case DisplayMetrics.DENSITY_XXHIGH:
			return "xxhdpi";

		case DisplayMetrics.DENSITY_560:
			return "xxxhdpi";
		case DisplayMetrics.DENSITY_XXXHIGH:
			return "xxxhdpi";
		default:
			return "Unknown"; // fall back to default
		}
	}
}
