package com.nordetix.photoold.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.photoold.Constant;

/**
 * Flags kept in the app's shared preferences file Constant.SP_NAME.
 */
public class SharePrefUtil {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns false when the key was never set.
	 */
	public static boolean getBoolean(Context context, String key) {
		return getSp(context).getBoolean(key, false);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
