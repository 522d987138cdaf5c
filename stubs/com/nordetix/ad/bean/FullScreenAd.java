/*
 * Stand-in for AdMob's interstitial ad, which can't be had here: it has no ad to give (see Ad).
 */
package com.nordetix.ad.bean;

import android.content.Context;

public class FullScreenAd extends Ad {
	public FullScreenAd(Context context, AdSize adSize, String adKey, String placementId) {
		super(context, adSize);
	}
}
