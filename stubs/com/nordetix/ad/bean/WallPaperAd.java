/*
 * Stand-in for the maker's wallpaper preview ad, served by its ad server, which can't be had here:
 * it has no ad to give (see Ad). It fills no slot of RCAd's, so it has no size.
 */
package com.nordetix.ad.bean;

import android.content.Context;

public class WallPaperAd extends Ad {

	public WallPaperAd(Context context) {
		super(context, null);
	}
}
