package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad configuration kept on the device.
 */
public class AdConfigPreference {
	private static final String PREF_NAME = "ad_config";
	private static final String KEY_NO_FACEBOOK = "no_facebook";

	/**
	 * true when the Facebook channel is disabled. Nothing stored means Facebook is enabled.
	 */
	public static boolean isNoFacebook(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_NO_FACEBOOK, false);
	}
}
