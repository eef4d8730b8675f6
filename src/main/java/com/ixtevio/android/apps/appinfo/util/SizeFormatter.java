package com.ixtevio.android.apps.appinfo.util;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;

@SuppressLint("SimpleDateFormat")
public class SizeFormatter {

	static long kilobyte = 1024;
	static long megabyte = kilobyte * 1024;
	static long gigabyte = megabyte * 1024;

	/**
	 * Formats a size in bytes as Bytes, KB, MB or GB with up to two decimal places.
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {
		return formatSizeWithDecimals(size, 2);
	}

	/*
	 *  Format a size with up to the given number of decimal places.
	 */
	public static String formatSizeWithDecimals(long size, int decimals) {
		// With decimals 2 the pattern is ".##", giving up to two fraction digits and no trailing
		// zeros. With 0 it is ".", which shows whole numbers only.
		String formatStr = "";
		for(int i=0; i < decimals; i++) {
			formatStr += "#";
		}
		DecimalFormat decimalFormat = new DecimalFormat("."+formatStr);

		// Examples: 1536 gives "1.5 KB" and 1024 gives "1 KB". The separator follows the default
		// locale.
		if (size >= kilobyte && size < megabyte) {
			return decimalFormat.format(((float)size)/kilobyte) + " KB";
			
		} else if (size >= megabyte && size < gigabyte) {
			return decimalFormat.format(((float)size)/megabyte) + " MB";
			
		} else if (size >= gigabyte) {
			return decimalFormat.format(((float)size)/gigabyte) + " GB";
			
		} else if (size < kilobyte) {
			return Long.toString(size) + " Bytes";
		}

		return "";
	}
}
