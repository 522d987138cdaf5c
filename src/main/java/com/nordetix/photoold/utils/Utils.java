/*
 * Each method returns true on the named platform release or any later one.
 */
package com.nordetix.photoold.utils;

import android.os.Build;

/**
 * Platform version checks.
 */
public class Utils {

	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
