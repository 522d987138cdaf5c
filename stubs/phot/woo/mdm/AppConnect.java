/*
 * Stand-in for the interstitial network SDK (phot.woo.mdm, which can't be had here): one
 * connection per app, a network with no data, so showPopAd tells the listener onPopNoData.
 */
package phot.woo.mdm;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static final String TAG = "AppConnect";

	private static AppConnect sInstance;

	private boolean isPopAdInited = false;
	private AppListener mPopAdNoDataListener;

	/**
	 * Connects; the stand-in needs neither the app's id nor its channel id.
	 */
	public static synchronized AppConnect getInstance(String appId, String pid, Context context) {
		if (sInstance == null) {
			sInstance = new AppConnect();
		}
		return sInstance;
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppConnect();
		}
		return sInstance;
	}

	public void initPopAd(Context context) {
		isPopAdInited = true;
	}

	/**
	 * The stand-in sends no crash reports.
	 */
	public void setCrashReport(boolean isReport) {
	}

	public void setPopAdNoDataListener(AppListener listener) {
		mPopAdNoDataListener = listener;
	}

	/**
	 * The network has no interstitial to give.
	 */
	public void showPopAd(Context context) {
		Log.w(TAG, "showPopAd: no data" + (isPopAdInited ? "" : " (initPopAd not called)"));
		if (mPopAdNoDataListener != null) {
			mPopAdNoDataListener.onPopNoData();
		}
	}

	/**
	 * Ends the connection; the next getInstance makes a new one.
	 */
	public void close() {
		synchronized (AppConnect.class) {
			mPopAdNoDataListener = null;
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
