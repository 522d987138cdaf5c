package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When a full screen ad was last shown.
 */
public class FullScreenAdSharePreference {
	private static final String PREF_NAME = "full_screen_ad";
	private static final String KEY_SHOW_TIME = "show_time";

	public static void clearShowTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		sp.edit().remove(KEY_SHOW_TIME).commit();
	}
}
