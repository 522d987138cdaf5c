/*
 * Runs CropperActivity once for each crop state on a picture too big for the limit and checks that
 * no ratio-switch item appears and that OK stores a crop in BitmapLruCache under the image path
 * with no side over 1000 px. Each pass sets FilterManager's static crop state before building the
 * activity and idles the looper at the end so nothing carries into the next pass.
 */
package com.nordetix.photoold.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;

import com.edmodo.cropper.CropImageView;
import com.nordetix.photoold.R;
import com.nordetix.photoold.controller.FilterManager;
import com.nordetix.photoold.utils.BitmapLruCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropperActivityTest {

	/** A fixed state gives its ratio and no switch; OK brings a crop over 1000 px down to 1000. */
	@Test
	public void cropStateSetsTheRatioAndOkScalesTheCropToAtMost1000() throws Exception {
		String path = PhotoInputTest.jpeg("big.jpg", false).getPath();
		String[] states = {"fourtothree", "threetofour", null};
		// Each row holds the picture width and height, then the expected crop width and height: at
		// 4:3 the 2400x1800 picture crops whole and scales to 1000x750; at 3:4 it crops to
		// 1350x1800 and scales to 750x1000; with no state, 800x600 crops to a 3:4 area of 450x600
		// and is not scaled.
		int[][] sides = {{2400, 1800, 1000, 750}, {2400, 1800, 750, 1000}, {800, 600, 450, 600}};
		for (int i = 0; i < states.length; i++) {
			FilterManager.setCropState(states[i]);
			ActivityController<CropperActivity> controller = Robolectric.buildActivity(CropperActivity.class,
					new Intent().putExtra("imagepath", path)).create();
			CropperActivity cropper = controller.get();
			// A picture larger than any window's decode, in place before the first layout.
			((CropImageView) cropper.findViewById(R.id.cv_cropper_imageview))
					.setImageBitmap(Bitmap.createBitmap(sides[i][0], sides[i][1], Bitmap.Config.ARGB_8888));
			controller.start().postCreate(null).resume().visible();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// None of these states gives the toolbar a cropper_change item.
			assertNull(((Toolbar) cropper.findViewById(R.id.toolbar)).getMenu().findItem(R.id.cropper_change));
			cropper.findViewById(R.id.ib_crop_ok).performClick();
			assertEquals(path, shadowOf(cropper).getResultIntent().getStringExtra("imagepath"));
			Bitmap kept = BitmapLruCache.getInstance().getBitmapFromMemCache(path);
			// The crop window may lose a pixel to rounding.
			assertEquals(sides[i][2], kept.getWidth(), 2);
			assertEquals(sides[i][3], kept.getHeight(), 2);
			// The 1000 px cap applies to the longer side of the kept crop.
			assertTrue(Math.max(kept.getWidth(), kept.getHeight()) <= 1000);
			ShadowLooper.idleMainLooper();
		}
	}
}
