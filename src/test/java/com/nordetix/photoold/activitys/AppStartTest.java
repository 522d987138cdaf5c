/*
 * Checks start-up: the splash hands over to OldPhotoActivity after two seconds and ignores back,
 * and the vertical pager holds seven pages whose "now" photo is cleared and redrawn as the pager
 * moves. Frames are paused before each test, so layout and timed callbacks advance only through
 * explicit ShadowLooper idles, which is what lets the splash delay be split into 1900 and 100 ms.
 * photoPixel checks drawn pixels rather than view state, so the pages must have been laid out
 * first.
 */
package com.nordetix.photoold.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.nordetix.photoold.R;
import com.nordetix.photoold.fragment.SettingFragment;
import com.nordetix.photoold.fragment.YearsFragment;
import com.nordetix.photoold.fragment.YearsFragment98;
import com.nordetix.photoold.fragment.YearsFragmentNow;
import com.nordetix.photoold.zview.DirectionalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void splashOpensTheEraPagesAfterTwoSecondsAndIgnoresBack() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A back press before the delay must neither finish the splash nor start anything, and
		// 1900 ms is just short of the hand-off.
		splash.onBackPressed();
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// The extra 100 ms brings the clock to 2000 ms, when the splash must start
		// OldPhotoActivity and finish itself.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(OldPhotoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void verticalPagerHoldsTheSevenPagesAndReshowsThePhotoOnPageChange() throws Exception {
		ActivityController<OldPhotoActivity> controller = Robolectric.buildActivity(OldPhotoActivity.class).setup();
		OldPhotoActivity activity = controller.get();
		// This idle lays the pager out, so the page views have a size for photoPixel to draw into.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		DirectionalViewPager pager = (DirectionalViewPager) activity.findViewById(R.id.pager);
		assertEquals(7, pager.getAdapter().getCount());
		Class<?>[] pages = { YearsFragmentNow.class, YearsFragment98.class, YearsFragment98.class,
				YearsFragment.class, YearsFragment.class, YearsFragment.class, SettingFragment.class };
		FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
		for (int i = 0; i < pages.length; i++) {
			assertEquals(pages[i], adapter.getItem(i).getClass());
		}
		View now = adapter.getItem(0).getView();
		// A centre pixel that is not white means a photo is drawn there, while an emptied area
		// reads as white.
		assertNotEquals(Color.WHITE, photoPixel(now));

		// Paging on clears every page's photo; coming back shows the "now" page's photo again.
		pager.setCurrentItem(1, false);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(Color.WHITE, photoPixel(now));
		pager.setCurrentItem(0, false);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertNotEquals(Color.WHITE, photoPixel(now));

		// Down through every era page to the settings page.
		for (int i = 1; i < 7; i++) {
			// Each step idles one second so the page move and its photo work finish before the
			// next step.
			pager.setCurrentItem(i, false);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		assertEquals(6, pager.getCurrentItem());
		// isShown is true only when the view and all its ancestors are visible, so the settings
		// page must really be on screen.
		assertTrue(adapter.getItem(6).getView().findViewById(R.id.rl_setting_store).isShown());
		// Thread.sleep lets real time pass, which the looper idles do not, and the idle after it
		// runs whatever was posted before teardown.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		controller.pause().stop().destroy();
	}

	/** The colour at the middle of the page's square photo area. */
	private static int photoPixel(View page) {
		View area = page.findViewById(R.id.rl_gallary_root);
		// For a 600x600 area the sample is taken at (300, 300); an area with zero width or height
		// would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
		area.draw(new Canvas(shot));
		return shot.getPixel(area.getWidth() / 2, area.getHeight() / 2);
	}
}
