/*
 * Manages one ad slot. It builds a concrete Ad from the AdSize, hands it to an AdController that
 * shows and releases it, and can link fallback ads in a chain. An RCAd may hold a backup RCAd,
 * which its internal state listener loads when the main ad fails to load or cannot show. It may
 * also hold a pre-show RCAd, which is loaded and shown straight away. The static factories build
 * these chains with isAutoLoad false, so the key and placement id are set before loadAd reads
 * them.
 */
package com.nordetix.ad;

import android.content.Context;
import android.text.TextUtils;

import com.nordetix.ad.bean.Ad;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.CustomNativeAd;
import com.nordetix.ad.bean.FacebookFullScreenAd;
import com.nordetix.ad.bean.FacebookNativeAd;
import com.nordetix.ad.bean.FullScreenAd;
import com.nordetix.ad.bean.RCPopupAd;
import com.nordetix.ad.bean.WallPaperAd;
import com.nordetix.ad.inf.OnAdStateChangeListener;
import com.nordetix.ad.inf.WallpaperAdListener;
import com.nordetix.ad.preference.AdConfigPreference;
import com.nordetix.ad.preference.FullScreenAdSharePreference;

import java.lang.reflect.InvocationTargetException;

public class RCAd {
	private AdController mController;
	/**
	 * Makes sure the controller is released on the first release call only.
	 */
	private boolean mIsReleased = false;
	private Context mActivityContext;
	private RCAd mPreShowAd;
	/**
	 * set to true whenever a backup ad is assigned.
	 */
	private boolean isHasBackup = false;
	private RCAd mBackupAd;
	private AdSize mAdSize;
	private Ad mAdInstance;
	private String mAdKey;
	private String mPlacementId;
	/**
	 * Set by the first loadAd and never reset, so later loadAd calls do nothing.
	 */
	private boolean isLoading = false;
	/**
	 * Becomes true only through AdStateListener.onAdLoaded.
	 */
	private boolean isLoaded = false;

	@Deprecated
	public RCAd(Context activityContext, AdSize adSize) throws Exception {
		this(activityContext, adSize, true);
	}

	/**
	 * With isAutoLoad true, loadAd runs here, before setAdKey or setPlacementId can be called, so
	 * keyed full-screen sizes would be built with null key and placement.
	 */
	public RCAd(Context activityContext, AdSize adSize, boolean isAutoLoad) throws Exception {
		mActivityContext = activityContext;
		mAdSize = adSize;
		mController = new AdController(mActivityContext, mAdSize);
		if (isAutoLoad) {
			loadAd();
		}
	}

	public void loadAd() throws Exception {
		if (!isLoading) {
			// The pre-show ad starts loading before the main ad.
			if (mPreShowAd != null && !mPreShowAd.isLoading()) {// 加载PreShowAd
				mPreShowAd.loadAd();
			}
			// Installs the internal listener that starts the backup on failure and records
			// isLoaded.
			setOnAdStateChangeListener(new AdStateListener());
			mAdInstance = buildAdInstance();
			// Sizes missing from the switch give null: no ad reaches the controller, yet isLoading
			// is still set.
			if (mAdInstance != null)
				mController.setAd(mAdInstance);
			isLoading = true;
		}
	}

	/**
	 * Picks the Ad class by size. ADMOB_FULL_SCREEN and FACEBOOK_FULL_SCREEN read mAdKey and
	 * mPlacementId at this moment. CUSTOM_FULL_SCREEN reads only the placement id.
	 */
	private Ad buildAdInstance() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		switch (mAdSize) {
		case CUSTOM_POPUP:
			mAdInstance = new RCPopupAd(mActivityContext, mAdSize);
			break;
		case CUSTOM_FULL_SCREEN:
			mAdInstance = new RCPopupAd(mActivityContext, mAdSize, mPlacementId);
			break;
		case ADMOB_FULL_SCREEN:
			mAdInstance = new FullScreenAd(mActivityContext, mAdSize, mAdKey, mPlacementId);
			break;
		case FACEBOOK_FULL_SCREEN:
			mAdInstance = new FacebookFullScreenAd(mActivityContext, mAdSize, mAdKey, mPlacementId);
			break;
		case FACEBOOK_NATIVE_HOME:
		case FACEBOOK_NATIVE_SHARE:
			mAdInstance = new FacebookNativeAd(mActivityContext, mAdSize);
			break;
		case CUSTOM_NATIVE:
		case NO_CONTROLL_CUSTOM_NATIVE: {
			mAdInstance = new CustomNativeAd(mActivityContext, mAdSize);
			break;
		}
		default:
			break;
		}
		return mAdInstance;
	}

	public void setOnAdStateChangeListener(OnAdStateChangeListener onAdStateChangeListener) {
		if (mController != null)
			mController.setOnAdStateChangeListener(onAdStateChangeListener);
	}

	/**
	 * clear last time show full Screen time
	 */
	public static void appStart(Context context) {
		FullScreenAdSharePreference.clearShowTime(context.getApplicationContext());
	}

	/**
	 * Also calls show on the backup, which in turn calls its own backup, so show runs down the
	 * whole chain.
	 */
	public void show() {
		if (mController != null) {
			mController.show();
		}
		if (mBackupAd != null)
			mBackupAd.show();
	}

	/**
	 * The controller is released once. The backup and pre-show ads are released on any call where
	 * they are still live. The fields are then cleared, so a repeated call does nothing further.
	 */
	public synchronized void release() {
		if (!mIsReleased) {
			mIsReleased = true;
			if (mController != null) {
				mController.release();
				mController = null;
			}
		}
		if (mBackupAd != null && !mBackupAd.isRelease())
			mBackupAd.release();
		if (mPreShowAd != null && !mPreShowAd.isRelease())
			mPreShowAd.release();
		mBackupAd = null;
		mPreShowAd = null;
		mActivityContext = null;
	}

	public synchronized boolean isRelease() {
		return mIsReleased;
	}

	@Deprecated
	public void setBackupEnable(boolean isEnable) {
		isHasBackup = isEnable;
		try {
			// The popup backup is built without auto-load, so it waits for a failure of this ad.
			if (isEnable)
				setBackUpAd(new RCAd(mActivityContext, AdSize.CUSTOM_POPUP, false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public RCAd buildBackupAd(AdSize adSize) throws Exception {
		return new RCAd(mActivityContext, adSize, false);
	}

	public void setBackUpAd(RCAd rcAd) {
		isHasBackup = true;
		mBackupAd = rcAd;
	}

	/**
	 * Loads and shows the pre-show ad at once unless it is already loading. A null argument throws
	 * at the isLoading check.
	 */
	public void setPreShowAd(PreShowRCAd preShowAd) throws Exception {
		mPreShowAd = preShowAd;
		if (!mPreShowAd.isLoading()) {
			mPreShowAd.loadAd();
			mPreShowAd.show();
		}
	}

	class AdStateListener implements OnAdStateChangeListener {

		@Override
		public void onAdOpened() {

		}

		@Override
		public void onAdClosed() {

		}

		@Override
		public void onAdLoadFailed(int errorCode) {
			// Fallback step. If Facebook fails, its AdMob backup is loaded and linked to the
			// failed ad through setMainAd. The AdMob ad's own listener then falls back to the
			// custom popup if AdMob also fails. The isLoading check keeps repeated failures from
			// loading the backup again.
			if (isHasBackup && mBackupAd != null) {
				try {
					if (!mBackupAd.isLoading()) {
						mBackupAd.loadAd();
						mBackupAd.getAdInstance().setMainAd(mAdInstance);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onAdLoaded() {
			isLoaded = true;
		}

		@Override
		public void onAdCannotShow(int errorCode) {
			// An ad that cannot show is handled like a load failure, so the backup is tried.
			onAdLoadFailed(errorCode);
		}
	};

	public boolean isLoading() {
		return isLoading;
	}
	
	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * wallpaper ad
	 */
	public static WallPaperAd buildWallpaperPreviewAd(Context context, WallpaperAdListener adStateListener) throws Exception {
		WallPaperAd wallPaperAd = new WallPaperAd(context);
		wallPaperAd.setOnAdStateChangeListener(adStateListener);
		return wallPaperAd;
	}

	/**
	 * Homepage native ad
	 */
	public static RCAd buildHomePageNativeAd(Context context, final OnAdStateChangeListener preAdListener, final OnAdStateChangeListener mainAdListener) throws Exception {
		RCAd rcAd;
		// Without Facebook, a single custom native ad gets the pre-ad listener. Otherwise a
		// Facebook main ad is paired with a custom native pre-show ad.
		if (AdConfigPreference.isNoFacebook(context))// Disable Facebook advertising channels
		{
			rcAd = new RCAd(context, AdSize.CUSTOM_NATIVE, false);
			rcAd.setOnAdStateChangeListener(preAdListener);
		} else {
			PreShowRCAd preShoAd;
			rcAd = new RCAd(context, AdSize.FACEBOOK_NATIVE_HOME, false);
			rcAd.setOnAdStateChangeListener(mainAdListener);
			preShoAd = new PreShowRCAd(context, AdSize.CUSTOM_NATIVE, false, rcAd);
			preShoAd.setOnAdStateChangeListener(preAdListener);
			// This loads and shows the pre-show ad. The main Facebook ad is not loaded here,
			// because it was built with isAutoLoad false.
			rcAd.setPreShowAd(preShoAd);
		}
		return rcAd;
	}

	/**
	 * Share native ad
	 */
	public static RCAd buildSharePageNativeAd(Context context, final OnAdStateChangeListener preAdListener, final OnAdStateChangeListener mainAdListener) throws Exception {
		RCAd rcAd;
		if (AdConfigPreference.isNoFacebook(context)) {
			// The share page uses the NO_CONTROLL_CUSTOM_NATIVE size where the home page uses
			// CUSTOM_NATIVE.
			rcAd = new RCAd(context, AdSize.NO_CONTROLL_CUSTOM_NATIVE, false);
			rcAd.setOnAdStateChangeListener(preAdListener);
		} else {
			PreShowRCAd shareNativeAd;
			rcAd = new RCAd(context, AdSize.FACEBOOK_NATIVE_SHARE, false);
			rcAd.setOnAdStateChangeListener(mainAdListener);
			shareNativeAd = new PreShowRCAd(context, AdSize.NO_CONTROLL_CUSTOM_NATIVE, false, rcAd);
			shareNativeAd.setOnAdStateChangeListener(preAdListener);
			rcAd.setPreShowAd(shareNativeAd);
		}
		return rcAd;
	}

	/**
	 * Full screen ad chain: Facebook first, then AdMob, then the custom popup as backups.
	 */
	public static RCAd buildFullScreenAd(Context context, String placementId, String facebookKey, String admobKey, boolean isHaveCustomPopup, OnAdStateChangeListener facebookListener, OnAdStateChangeListener admobListerner, OnAdStateChangeListener customPopupListener) throws Exception {
		// Each candidate is built only if its key or flag is present. Facebook is skipped when the
		// stored config disables it.
		RCAd facebookAd = null;
		RCAd admobAd = null;
		RCAd customPopupAd = null;
		RCAd resultAd = null;
		if (!TextUtils.isEmpty(facebookKey) && !AdConfigPreference.isNoFacebook(context)) {
			facebookAd = new RCAd(context, AdSize.FACEBOOK_FULL_SCREEN, false);
			facebookAd.setOnAdStateChangeListener(facebookListener);
			facebookAd.setPlacementId(placementId);
			facebookAd.setAdKey(facebookKey);
		}
		if (!TextUtils.isEmpty(admobKey)) {
			admobAd = new RCAd(context, AdSize.ADMOB_FULL_SCREEN, false);
			admobAd.setOnAdStateChangeListener(admobListerner);
			admobAd.setPlacementId(placementId);
			admobAd.setAdKey(admobKey);
		}
		if (isHaveCustomPopup) {
			customPopupAd = new RCAd(context, AdSize.CUSTOM_FULL_SCREEN, false);
			customPopupAd.setOnAdStateChangeListener(customPopupListener);
			customPopupAd.setPlacementId(placementId);
		}
		// Links the chain from the first ad present. For example, an empty facebookKey, a set
		// admobKey and isHaveCustomPopup true give AdMob with the popup as backup, and AdMob is
		// returned.
		if (facebookAd != null) {
			if (admobAd != null) {
				facebookAd.setBackUpAd(admobAd);
				if (customPopupAd != null) {
					admobAd.setBackUpAd(customPopupAd);
				}
			} else {
				if (customPopupAd != null) {
					facebookAd.setBackUpAd(customPopupAd);
				}
			}
			resultAd = facebookAd;
		} else if (admobAd != null) {
			if (customPopupAd != null) {
				admobAd.setBackUpAd(customPopupAd);
			}
			resultAd = admobAd;
		} else {
			// Null when no key is set and no popup is wanted.
			resultAd = customPopupAd;
		}
		return resultAd;
	}

	/**
	 * Must be called before loadAd, since buildAdInstance reads the key there.
	 */
	private void setAdKey(String adKey) {
		mAdKey = adKey;
	}

	private void setPlacementId(String placementId) {
		mPlacementId = placementId;
	}

	/**
	 * @return the mAdInstance
	 */
	public Ad getAdInstance() {
		// Null before loadAd, and also for sizes that buildAdInstance does not handle.
		return mAdInstance;
	}

}
