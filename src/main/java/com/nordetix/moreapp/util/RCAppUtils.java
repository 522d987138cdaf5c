package com.nordetix.moreapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store links for apps.
 */
public class RCAppUtils {

	private static final String MARKET_URI = "market://details?id=";
	private static final String WEB_URI = "https://play.google.com/store/apps/details?id=";

	/**
	 * Opens the app's page in the store app, or in the browser when no store app is installed.
	 */
	public static void searchAppInGooglePlay(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + packageName));
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URI + packageName));
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
