/*
 * Puts a fixed 100 × 50 view and a full-width view 40 tall into a CenterLayout that fills the
 * activity, and checks that both are centred within it.
 */
package com.nordetix.photoold.zview;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CenterLayoutTest {

	@Test
	public void childrenAreCentredOverEachOther() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CenterLayout layout = new CenterLayout(activity);
		View small = new View(activity);
		View full = new View(activity);
		layout.addView(small, new ViewGroup.LayoutParams(100, 50));
		layout.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
		activity.setContentView(layout);
		ShadowLooper.idleMainLooper();
		int w = layout.getWidth(), h = layout.getHeight();
		// 320 is the width the default Robolectric screen gives the layout, so the small view
		// spans 110 to 210.
		assertEquals(320, w);
		assertEquals((w - 100) / 2, small.getLeft());
		assertEquals((w + 100) / 2, small.getRight());
		assertEquals((h - 50) / 2, small.getTop());
		assertEquals(50, small.getHeight());
		// A MATCH_PARENT width fills the layout from 0, yet the view is still centred vertically.
		assertEquals(0, full.getLeft());
		assertEquals(w, full.getWidth());
		assertEquals((h - 40) / 2, full.getTop());
	}
}
