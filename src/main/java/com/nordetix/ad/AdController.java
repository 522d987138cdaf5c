package com.nordetix.ad;

import android.content.Context;

import com.nordetix.ad.bean.Ad;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.inf.OnAdStateChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives one Ad of one slot: loads it, shows it once it has loaded, and hands its state changes to
 * every listener set on it. RCAd sets the app's listener first and its own backup listener in
 * loadAd, so both are kept.
 */
public class AdController {
	private Ad mAd;
	private List<OnAdStateChangeListener> mListeners = new ArrayList<OnAdStateChangeListener>();
	private boolean isLoaded = false;
	private boolean isShowPending = false;
	private boolean isReleased = false;

	public AdController(Context context, AdSize adSize) {
	}

	/**
	 * Replaces the driven ad, releasing the last one, and starts loading the new one.
	 */
	public void setAd(Ad ad) {
		if (isReleased || ad == null)
			return;
		if (mAd != null && mAd != ad)
			mAd.release();
		mAd = ad;
		isLoaded = false;
		mAd.setOnAdStateChangeListener(mStateListener);
		mAd.loadAd();
	}

	public void setOnAdStateChangeListener(OnAdStateChangeListener listener) {
		if (listener != null && !mListeners.contains(listener))
			mListeners.add(listener);
	}

	/**
	 * A loaded ad shows at once; one still loading shows when it loads. A failed ad shows nothing.
	 */
	public void show() {
		if (isReleased || mAd == null)
			return;
		if (isLoaded) {
			mAd.show();
		} else {
			isShowPending = true;
		}
	}

	public void release() {
		if (isReleased)
			return;
		isReleased = true;
		if (mAd != null) {
			mAd.release();
			mAd = null;
		}
		mListeners.clear();
	}

	private OnAdStateChangeListener mStateListener = new OnAdStateChangeListener() {

		@Override
		public void onAdOpened() {
			for (OnAdStateChangeListener l : new ArrayList<OnAdStateChangeListener>(mListeners))
				l.onAdOpened();
		}

		@Override
		public void onAdClosed() {
			for (OnAdStateChangeListener l : new ArrayList<OnAdStateChangeListener>(mListeners))
				l.onAdClosed();
		}

		@Override
		public void onAdLoadFailed(int errorCode) {
			isShowPending = false;
			for (OnAdStateChangeListener l : new ArrayList<OnAdStateChangeListener>(mListeners))
				l.onAdLoadFailed(errorCode);
		}

		@Override
		public void onAdLoaded() {
			isLoaded = true;
			for (OnAdStateChangeListener l : new ArrayList<OnAdStateChangeListener>(mListeners))
				l.onAdLoaded();
			if (isShowPending && !isReleased) {
				isShowPending = false;
				mAd.show();
			}
		}

		@Override
		public void onAdCannotShow(int errorCode) {
			for (OnAdStateChangeListener l : new ArrayList<OnAdStateChangeListener>(mListeners))
				l.onAdCannotShow(errorCode);
		}
	};
}
