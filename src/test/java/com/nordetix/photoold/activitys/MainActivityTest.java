/*
 * Starts MainActivity and checks, with the helpers shared from EraStylesTest, that the bitmap
 * shown in jl_jigsaw is the bundled default3_4 picture aged and framed.
 */
package com.nordetix.photoold.activitys;

import android.graphics.BitmapFactory;
import android.view.View;

import com.nordetix.photoold.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.nordetix.photoold.fragment.EraStylesTest.assertAgedAndFramed;
import static com.nordetix.photoold.fragment.EraStylesTest.bitmapIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsTheDefaultPhotoStyled() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View jigsaw = activity.findViewById(R.id.jl_jigsaw);
		assertAgedAndFramed(bitmapIn(jigsaw),
				BitmapFactory.decodeResource(activity.getResources(), R.drawable.default3_4));
	}
}
