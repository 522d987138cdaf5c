/*
 * Hosts ViewPagerFragment in a FrameLayout whose side equals the screen width, inside a bare
 * FragmentActivity under a plain Application, then walks the five pages. Each tap must replace the
 * adapter and return to item 0, and a half-page fake drag must give the two visible pages the
 * scale or rotation expected for the effect that page picked. A page-change listener captures the
 * offset actually reached, and the expected values are computed from it.
 */
package com.nordetix.photoold.fragment;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.nordetix.photoold.R;
import com.nordetix.photoold.jazzyviewpager.JazzyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The Jazzy pager fragment in a plain activity: a tap on a page picks that page's effect, and
 * dragging half a page shows it on the two pages in view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewPagerFragmentTest {

	@Test
	public void tappingAPageSetsItsEffectAndScrollingTransformsThePages() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout host = new FrameLayout(activity);
		// The host needs an id so the fragment transaction can target it.
		host.setId(R.id.rl_root + 1000);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		activity.setContentView(host, new FrameLayout.LayoutParams(width, width));
		// commitNow attaches the fragment at once; idling then runs what its setup posted.
		activity.getSupportFragmentManager().beginTransaction().add(host.getId(), new ViewPagerFragment()).commitNow();
		ShadowLooper.idleMainLooper();
		JazzyViewPager pager = (JazzyViewPager) activity.findViewById(R.id.jazzy_pager);
		assertEquals(5, pager.getAdapter().getCount());

		// A one-element array lets the anonymous listener hand back the offset.
		final float[] offset = new float[1];
		for (int n = 0; n < 5; n++) {
			pager.setCurrentItem(n, false);
			ShadowLooper.idleMainLooper();
			View page = pager.findViewFromObject(n);
			assertEquals(width, page.getWidth());
			assertEquals(width, page.getHeight());
			PagerAdapter before = pager.getAdapter();
			assertTrue(page.performClick());
			ShadowLooper.idleMainLooper();
			assertNotSame(before, pager.getAdapter());
			assertEquals(0, pager.getCurrentItem());

			pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int px) {
					offset[0] = positionOffset;
				}
			});
			// After the tap the pager sits at item 0, so pages 0 and 1 are the pair in view during
			// the drag.
			View left = pager.findViewFromObject(0);
			View right = pager.findViewFromObject(1);
			assertTrue(pager.beginFakeDrag());
			// Dragging left by half the width should put positionOffset near 0.5; the check
			// accepts 0.3 to 0.7.
			pager.fakeDragBy(-width / 2f);
			float o = offset[0];
			assertTrue(o > 0.3f && o < 0.7f);
			float[][] seen = {{left.getScaleX(), right.getScaleX()}, {left.getRotationY(), right.getRotationY()},
					{left.getRotation(), right.getRotation()}, {left.getScaleX(), right.getScaleX()},
					{left.getRotationY(), right.getRotationY()}};
			// Row n holds the expected pair for page n's effect; with o = 0.5 the rows give scale
			// 0.5 and 0.5, rotationY 15 and -15, rotation -7.5 and 7.5, scale 0.75 and 0.75,
			// rotationY 45 and -45.
			float[][] want = {{1 - o, o}, {30 * o, -30 * (1 - o)}, {-15 * o, 15 * (1 - o)},
					{1 - 0.5f * o, 1 - 0.5f * (1 - o)}, {90 * o, -90 * (1 - o)}};
			assertEquals(want[n][0], seen[n][0], 0.01f);
			assertEquals(want[n][1], seen[n][1], 0.01f);
			pager.endFakeDrag();
			// Clearing listeners each round keeps only the next round's listener writing the
			// shared offset.
			pager.clearOnPageChangeListeners();
		}
	}
}
