/*
 * Renders 8x8 bitmaps through the OpenGL filters under Robolectric and compares the resulting
 * pixels with colours worked out by hand. Helpers build solid and two-coloured bitmaps, wrap a
 * frame bitmap in an OpenGLFrameFilter, and compare colours channel by channel with a small
 * tolerance. The tests cover, in turn, an unchanged copy, six blend modes, a lookup table, ACV
 * curves, a frame, and a group that runs several filters one after another.
 */
package com.nordetix.filter.opengl;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.nordetix.filter.opengl.filter.HardLightBlendFilter;
import com.nordetix.filter.opengl.filter.MultiplyBlendFilter;
import com.nordetix.filter.opengl.filter.NormalBlendFilter;
import com.nordetix.filter.opengl.filter.OverlayBlendFilter;
import com.nordetix.filter.opengl.filter.ScreenBlendFilter;
import com.nordetix.filter.opengl.filter.SoftLightBlendFilter;
import com.nordetix.filter.opengl.self.OpenGLFrameFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The filters drawn off-screen (Mesa through the GL shadows), checked on the pixels they give.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterRenderTest {

	/**
	 * This is the picture most tests filter. The expected blend, lookup and curve colours below
	 * are worked out from these channel values.
	 */
	private static final int BASE = Color.rgb(200, 100, 40);

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void filterBitmapLeavesItsInputUsable() throws Exception {
		Bitmap input = halves(Color.RED, Color.BLUE, true);
		// Filter index 0 leaves colours unchanged, as the pixel checks show.
		OpenGLFilter unfiltered = (OpenGLFilter) Filter.getFilterByIndex(context, 0);
		// Running the filter twice shows that the first pass neither recycled nor altered the
		// input, and that it can be reused.
		for (int run = 0; run < 2; run++) {
			Bitmap result = unfiltered.filterBitmap(context, input, true);
			assertFalse(input.isRecycled());
			assertTrue(result != input);
			// Pixel (4,1) lies in the red top half and (4,6) in the blue bottom half.
			assertColor(Color.RED, result.getPixel(4, 1));
			assertColor(Color.BLUE, result.getPixel(4, 6));
		}
		assertEquals(Color.RED, input.getPixel(4, 1));
	}

	@Test
	public void blendsFollowTheirFormulas() {
		// Each expectation comes from the channel-wise blend formula on 0..255, with base
		// 200,100,40 and layer 60,180,140. For red: screen gives 255 - 55*195/255 ≈ 213, multiply
		// gives 200*60/255 ≈ 47, overlay (base above half) gives 255 - 2*55*195/255 ≈ 171, and
		// hard light (layer below half) gives 2*200*60/255 ≈ 94.
		int layer = Color.rgb(60, 180, 140);
		Object[][] cases = {
				{NormalBlendFilter.class, layer},
				{ScreenBlendFilter.class, Color.rgb(213, 209, 158)},
				{MultiplyBlendFilter.class, Color.rgb(47, 71, 22)},
				{OverlayBlendFilter.class, Color.rgb(171, 141, 44)},
				{HardLightBlendFilter.class, Color.rgb(94, 164, 61)},
				{SoftLightBlendFilter.class, Color.rgb(177, 125, 43)},
		};
		for (Object[] blend : cases) {
			// The table holds its classes as Object, so casting one back to a blend-filter class
			// needs the unchecked warning suppressed.
			@SuppressWarnings("unchecked")
			OpenGLBlendFilter filter = new OpenGLBlendFilter(
					(Class<? extends com.nordetix.filter.opengl.filter.AbsOpenGLBlendFilter>) blend[0]);
			filter.setBlendBitmap(solid(layer));
			Bitmap result = filter.filterBitmap(context, solid(BASE), true);
			assertColor(((Class<?>) blend[0]).getSimpleName(), (Integer) blend[1], result.getPixel(4, 4));
		}
	}

	@Test
	public void lookupMapsThroughTheTable() {
		// An inverting table: the cell for (r, g, b) holds (255 - r, 255 - g, 255 - b).
		int[] table = new int[512 * 512];
		for (int y = 0; y < 512; y++) {
			for (int x = 0; x < 512; x++) {
				// The 512x512 table is an 8x8 grid of 64x64 tiles. The tile's row * 8 + column
				// gives the blue step, and x and y inside the tile give the red and green steps,
				// each out of 63.
				int blue = (y / 64) * 8 + x / 64;
				table[y * 512 + x] = Color.rgb(255 - (x % 64) * 255 / 63, 255 - (y % 64) * 255 / 63,
						255 - blue * 255 / 63);
			}
		}
		OpenGLLookupFilter filter = new OpenGLLookupFilter(context);
		filter.setLookup(Bitmap.createBitmap(table, 512, 512, Bitmap.Config.ARGB_8888));
		Bitmap result = filter.filterBitmap(context, solid(BASE), true);
		// The inverse of 200,100,40 is 55,155,215. Because the table only has 64 steps per
		// channel, the lookup lands within the tolerance rather than exactly.
		assertColor(Color.rgb(55, 155, 215), result.getPixel(4, 4));
	}

	@Test
	public void acvCurvesMapEachChannelThenTheComposite() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream acv = new DataOutputStream(bytes);
		// The data is two header shorts, then each curve as its point count followed by its
		// points.
		acv.writeShort(4);
		acv.writeShort(4);
		// Each pair is written as output then input. That is why the composite's (128, 255) halves
		// every value and red's (255, 0) inverts it.
		short[][] curves = {
				{0, 0, 128, 255},          // composite: halves everything
				{255, 0, 0, 255},          // red: inverted
				{0, 0, 180, 100, 255, 255}, // green: passes through (100 -> 180)
				{0, 0, 255, 255}};         // blue: unchanged
		for (short[] curve : curves) {
			// The point count is half the array length, because each point takes two shorts.
			acv.writeShort(curve.length / 2);
			for (short value : curve) {
				acv.writeShort(value);
			}
		}
		OpenglACVFilter filter = new OpenglACVFilter("test.acv",
				new ByteArrayInputStream(bytes.toByteArray()));
		Bitmap result = filter.filterBitmap(context, solid(BASE), true);
		// Red 200 inverts to 55 and then halves to about 28. Green 100 maps to 180 and then halves
		// to 90. Blue 40 stays 40 and then halves to 20.
		assertColor(Color.rgb(28, 90, 20), result.getPixel(4, 4));
	}

	@Test
	public void frameShowsThePictureThroughGreenOnly() throws Exception {
		Bitmap frame = solid(Color.WHITE);
		frame.setPixel(1, 1, Color.GREEN);
		// A near-green pixel also lets the picture through, so the window is not limited to pure
		// 0,255,0.
		frame.setPixel(6, 1, Color.rgb(40, 220, 40));
		CustomOpenGLFilterGroup group = new CustomOpenGLFilterGroup(new OpenGLFilter[]{frame(frame)});
		Bitmap result = group.filterBitmap(context, solid(BASE), true);
		assertColor(BASE, result.getPixel(1, 1));
		assertColor(BASE, result.getPixel(6, 1));
		// Pixel (4,6) is white in the frame, so the frame's own colour covers the picture there.
		assertColor(Color.WHITE, result.getPixel(4, 6));
	}

	@Test
	public void groupRunsItsMembersInOrder() throws Exception {
		// Red over the top half, then a frame whose left half is a window: the window shows the
		// red over the picture, and the frame's right half stays black, so the blend ran first.
		OpenGLBlendFilter blend = new OpenGLBlendFilter(NormalBlendFilter.class);
		// The bottom half is transparent, so the blend changes only the top half of the picture.
		blend.setBlendBitmap(halves(Color.RED, Color.TRANSPARENT, true));
		CustomOpenGLFilterGroup group = new CustomOpenGLFilterGroup(new OpenGLFilter[]{
				blend, frame(halves(Color.GREEN, Color.BLACK, false))});
		Bitmap result = group.filterBitmap(context, solid(BASE), true);
		assertColor(Color.RED, result.getPixel(1, 1));
		// Pixel (1,6) is inside the window but below the red, so the plain picture shows there.
		assertColor(BASE, result.getPixel(1, 6));
		// Pixel (6,1) is where the frame is black. Seeing black rather than red means the frame
		// was drawn after the blend.
		assertColor(Color.BLACK, result.getPixel(6, 1));
	}

	private OpenGLFilter frame(Bitmap frame) throws Exception {
		OpenGLFrameFilter filter = new OpenGLFrameFilter(context);
		filter.setFrame(frame);
		return filter;
	}

	private static Bitmap solid(int color) {
		// Every test bitmap is 8x8 ARGB_8888, which fixes the coordinates the tests sample.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * first over the top (or left) half, second over the rest.
	 */
	private static Bitmap halves(int first, int second, boolean topBottom) {
		// The bitmap starts filled with second, and then first is painted over rows 0..3 (top and
		// bottom) or columns 0..3 (left and right).
		Bitmap bitmap = solid(second);
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				if ((topBottom ? y : x) < 4) {
					bitmap.setPixel(x, y, first);
				}
			}
		}
		return bitmap;
	}

	private static void assertColor(int expected, int actual) {
		assertColor("", expected, actual);
	}

	private static void assertColor(String what, int expected, int actual) {
		String message = what + String.format(" expected #%08x, got #%08x", expected, actual);
		// Every channel, alpha included, may differ by up to 3 of 255, which leaves room for
		// rounding during rendering.
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 3
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= 3
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3
				&& Math.abs(Color.alpha(expected) - Color.alpha(actual)) <= 3);
	}
}
