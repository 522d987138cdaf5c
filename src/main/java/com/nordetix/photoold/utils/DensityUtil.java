package com.nordetix.photoold.utils;

import android.content.Context;

/**
 * Screen size and dp to px conversion.
 */
public class DensityUtil {

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Rounds to the nearest pixel: 4 dp at density 1.5 gives 6.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
