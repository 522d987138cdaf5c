package com.nordetix.ad;

import android.content.Context;

import com.nordetix.ad.bean.AdSize;

/**
 * An ad shown in the place of a main ad while the main ad is still loading.
 */
public class PreShowRCAd extends RCAd {
	private RCAd mMainAd;

	public PreShowRCAd(Context activityContext, AdSize adSize, boolean isAutoLoad, RCAd mainAd) throws Exception {
		super(activityContext, adSize, isAutoLoad);
		mMainAd = mainAd;
	}

	/**
	 * Shows nothing once the main ad has loaded.
	 */
	@Override
	public void show() {
		if (mMainAd != null && mMainAd.isLoaded())
			return;
		super.show();
	}

	@Override
	public synchronized void release() {
		super.release();
		mMainAd = null;
	}
}
