package com.nordetix.ad.inf;

/**
 * State changes of one ad, as its network reports them.
 */
public interface OnAdStateChangeListener {
	public void onAdOpened();

	public void onAdClosed();

	public void onAdLoadFailed(int errorCode);

	public void onAdLoaded();

	public void onAdCannotShow(int errorCode);
}
