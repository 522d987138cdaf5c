/*
 * Drives RCAd's ad chains under Robolectric, where no network gives an ad and every tried link
 * reports a failed load. Each listener adds its own name to the shared failed list when told of a
 * failure, so the list reads as the order in which links were tried. The main looper is idled
 * after each load so that the callbacks posted by RCAd run before the asserts. Preferences in
 * "ad_config" and "full_screen_ad" are written directly, to steer RCAd or to check what it stores.
 */
package com.nordetix.ad;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.ad.bean.CustomNativeAd;
import com.nordetix.ad.bean.FacebookNativeAd;
import com.nordetix.ad.inf.OnAdStateChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** RCAd's chains on the ad networks' stand-ins, which have no ad to give. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RCAdTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Holds the names of listeners whose onAdLoadFailed ran, in call order. run() clears it before
	 * each load.
	 */
	private final List<String> failed = new ArrayList<String>();

	@Test
	public void fullScreenChainTriesEachPresentLinkInTurn() throws Exception {
		// With keys for both networks and popup on, all three links fail in turn. An empty first
		// key drops the facebook link, a null second key drops the admob link, and popup false
		// drops the last link.
		assertEquals(Arrays.asList("facebook", "admob", "popup"), run(chain("fb", "am", true)));
		assertEquals(Arrays.asList("admob", "popup"), run(chain("", "am", true)));
		assertEquals(Arrays.asList("facebook", "popup"), run(chain("fb", null, true)));
		assertEquals(Arrays.asList("facebook", "admob"), run(chain("fb", "am", false)));
		// When no link is left at all, buildFullScreenAd returns null.
		assertNull(chain("", "", false));
		noFacebook(true);
		// With no_facebook set, the facebook link is skipped even though a key is passed. The flag
		// stays in preferences for the rest of this test.
		assertEquals(Arrays.asList("admob", "popup"), run(chain("fb", "am", true)));
	}

	@Test
	public void nativeAdsFollowTheFacebookSwitchAndPreShowTheCustomAd() throws Exception {
		RCAd home = RCAd.buildHomePageNativeAd(context, listener("pre"), listener("main"));
		RCAd share = RCAd.buildSharePageNativeAd(context, listener("pre"), listener("main"));
		// Building the two native ads already reports a failure to each pre listener once the
		// looper drains, before loadAd is called.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("pre", "pre"), failed);
		home.loadAd();
		ShadowLooper.idleMainLooper();
		// With the switch off, the loaded instance is a FacebookNativeAd, and its failure reaches
		// only the main listener.
		assertTrue(home.getAdInstance() instanceof FacebookNativeAd);
		assertEquals(Arrays.asList("pre", "pre", "main"), failed);
		share.release();

		noFacebook(true);
		failed.clear();
		home = RCAd.buildHomePageNativeAd(context, listener("pre"), listener("main"));
		ShadowLooper.idleMainLooper();
		// Once no_facebook is set, building reports nothing to the pre listener.
		assertTrue(failed.isEmpty());
		home.loadAd();
		ShadowLooper.idleMainLooper();
		// loadAd now gives a CustomNativeAd, and its failure is reported through the pre listener
		// instead of main.
		assertTrue(home.getAdInstance() instanceof CustomNativeAd);
		assertEquals(Arrays.asList("pre"), failed);
	}

	@Test
	public void releaseStopsTheWholeChainAndAppStartClearsTheShowTime() throws Exception {
		RCAd ad = chain("fb", "am", true);
		ad.loadAd();
		ad.release();
		ad.release();
		ShadowLooper.idleMainLooper();
		assertTrue(ad.isRelease());
		// Releasing twice does not throw. No listener heard a failure, so release stopped every
		// link before the looper ran their callbacks.
		assertTrue(failed.isEmpty());

		SharedPreferences times = context.getSharedPreferences("full_screen_ad", Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is in place before appStart runs.
		times.edit().putLong("show_time", 1000).commit();
		RCAd.appStart(context);
		assertFalse(times.contains("show_time"));
	}

	private RCAd chain(String facebookKey, String admobKey, boolean popup) throws Exception {
		// The three listeners are named after the link each one watches.
		return RCAd.buildFullScreenAd(context, "place", facebookKey, admobKey, popup,
				listener("facebook"), listener("admob"), listener("popup"));
	}

	/**
	 * Returns a copy, so a later clear of failed cannot change a list an assertion already holds.
	 */
	private List<String> run(RCAd ad) throws Exception {
		failed.clear();
		ad.loadAd();
		ShadowLooper.idleMainLooper();
		return new ArrayList<String>(failed);
	}

	private void noFacebook(boolean no) {
		context.getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit().putBoolean("no_facebook", no).commit();
	}

	private OnAdStateChangeListener listener(final String name) {
		return new OnAdStateChangeListener() {
			public void onAdLoadFailed(int errorCode) {
				failed.add(name);
			}

			public void onAdOpened() {}
			public void onAdClosed() {}
			public void onAdLoaded() {}
			public void onAdCannotShow(int errorCode) {}
		};
	}
}
