/*
 * Stand-in for Facebook Audience Network's native ad, which can't be had here: it has no ad to
 * give (see Ad).
 */
package com.nordetix.ad.bean;

import android.content.Context;

public class FacebookNativeAd extends Ad {

	public FacebookNativeAd(Context context, AdSize adSize) {
		super(context, adSize);
	}
}
