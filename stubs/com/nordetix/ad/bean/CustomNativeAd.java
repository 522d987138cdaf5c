/*
 * Stand-in for the maker's own native ad, served by its ad server, which can't be had here: it has
 * no ad to give (see Ad).
 */
package com.nordetix.ad.bean;

import android.content.Context;

public class CustomNativeAd extends Ad {

	public CustomNativeAd(Context context, AdSize adSize) {
		super(context, adSize);
	}
}
