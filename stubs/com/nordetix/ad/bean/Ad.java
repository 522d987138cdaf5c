/*
 * Stand-in for the ad networks' ads (AdMob, Facebook Audience Network and the maker's own ad
 * server), which can't be had here. A network with no ad to give: loading reports ERROR_NO_FILL on
 * the main thread, as the networks answer, and an ad that never loaded cannot show.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nordetix.ad.inf.OnAdStateChangeListener;

public abstract class Ad {
	/** The networks' "no fill" code: the request was fine, there is no ad. */
	public static final int ERROR_NO_FILL = 3;

	private static final String TAG = "Ad";

	protected AdSize mAdSize;
	private OnAdStateChangeListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean isReleased = false;

	public Ad(Context context, AdSize adSize) {
		mAdSize = adSize;
	}

	/**
	 * The ad this one stands behind as a backup; with no fill on either, there is nothing to hand over.
	 */
	public void setMainAd(Ad mainAd) {
	}

	public void setOnAdStateChangeListener(OnAdStateChangeListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		if (isReleased)
			return;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Log.w(TAG, Ad.this.getClass().getSimpleName() + " " + mAdSize + ": no fill");
				if (!isReleased && mListener != null)
					mListener.onAdLoadFailed(ERROR_NO_FILL);
			}
		});
	}

	public void show() {
		if (!isReleased && mListener != null)
			mListener.onAdCannotShow(ERROR_NO_FILL);
	}

	public void release() {
		isReleased = true;
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}
}
