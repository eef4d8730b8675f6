/*
 * Checks whether an int array holds nothing but zeros.
 */
package com.ixtevio.android.apps.appinfo.util;

abstract public class ArrayUtil {

	public static boolean isAllZero(int[] arrays) {
		// An empty array counts as not all zero, so {} gives false while {0, 0} gives true.
		if (arrays.length < 1) {
			return false;
		}
		for (int arrayNum : arrays) {
			if (arrayNum != 0) {
				return false;
			}
		}
		return true;
	}
}
