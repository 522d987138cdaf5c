/*
 * Stand-in for the maker's own popup and full screen ads, served by its ad server, which can't be
 * had here: it has no ad to give (see Ad).
 */
package com.nordetix.ad.bean;

import android.content.Context;

public class RCPopupAd extends Ad {
	public RCPopupAd(Context context, AdSize adSize) {
		super(context, adSize);
	}

	public RCPopupAd(Context context, AdSize adSize, String placementId) {
		super(context, adSize);
	}
}
