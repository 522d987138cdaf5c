/*
 * Checks RCImageUtils on JPEGs from PhotoInputTest.jpeg, one marked in EXIF as turned 90 degrees
 * and one plain, and on a text file that is not a picture. The tests cover reading the EXIF angle,
 * sampled decoding with and without the turn, resolving URIs to paths, and the results for
 * unreadable input.
 */
package com.nordetix.moreapp.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static com.nordetix.photoold.activitys.PhotoInputTest.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RCImageUtilsTest {

	@Test
	public void exifTurnIsReadAndAppliedAndTheSampleKeepsBothSidesAtTheAskedSize() throws Exception {
		String turned = jpeg("turned.jpg", true).getPath();
		String plain = jpeg("plain.jpg", false).getPath();
		assertEquals(90, RCImageUtils.getImageAngle(turned));
		assertEquals(0, RCImageUtils.getImageAngle(plain));

		// 1200x900: halving leaves 450 < 500, so no sample; at 300 one halving.
		assertSize(1200, 900, RCImageUtils.decodeSampledBitmapFromFile(plain, 500, 500, 0));
		// At 300x300, one halving gives 600x450, which is above both sides. A second halving would
		// give 300x225, too short in height, so sampling stops at one.
		assertSize(600, 450, RCImageUtils.decodeSampledBitmapFromFile(plain, 300, 300, 0));
		// Turned it is 900x1200: 450x600 still covers 400x560 (unturned 600x450 would not).
		Bitmap b = RCImageUtils.decodeSampledBitmapFromFile(turned, 400, 560, 90);
		assertSize(450, 600, b);
		// Red was the image's left half. It now sits at the top, red at y 100 and not red at y
		// 500, which shows the turn was applied to the pixels and not only to the sizes.
		assertTrue(Color.red(b.getPixel(225, 100)) > 200 && Color.red(b.getPixel(225, 500)) < 60);
	}

	@Test
	public void pathsOfUrisAndFilesThatAreNoPicture() throws Exception {
		File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
		try (FileWriter w = new FileWriter(text)) {
			w.write("no picture");
		}
		assertEquals(text.getPath(), RCImageUtils.getRealPath(RuntimeEnvironment.getApplication(), Uri.fromFile(text)));
		// An http URI has no local file, so no path comes back.
		assertNull(RCImageUtils.getRealPath(RuntimeEnvironment.getApplication(), Uri.parse("http://host/a.jpg")));
		assertEquals(0, RCImageUtils.getImageAngle(text.getPath()));
		// A file without EXIF reads as angle 0, and decoding something that is not a picture gives
		// null instead of throwing.
		assertNull(RCImageUtils.decodeSampledBitmapFromFile(text.getPath(), 100, 100, 90));
	}

	private static void assertSize(int w, int h, Bitmap b) {
		assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
	}
}
