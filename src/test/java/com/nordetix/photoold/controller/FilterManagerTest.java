/*
 * Checks FilterManager's style pipeline. The styles the loop covers for year indexes 1 to 5 must
 * parse into a SceneLevel whose named images and curve load and which builds a
 * CustomOpenGLFilterGroup. A layer whose image is missing must drop only that layer when
 * rendering, and a pack written into Constant.ZIP_CACHE_DIR must decode and build. Styles are
 * looked up through a FilterMatch made of a year string from YearsConfig and an index, while
 * render builds a SceneLevel from JSON through GsonUtil so the frame and an extra texture can be
 * swapped.
 */
package com.nordetix.photoold.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordetix.filter.opengl.CustomOpenGLFilterGroup;
import com.nordetix.filter.opengl.OpenGLFilter;
import com.nordetix.filter.opengl.utils.PhotoOldDecoderTest;
import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.bean.config.FilterTexture;
import com.nordetix.photoold.bean.config.SceneLevel;
import com.nordetix.photoold.utils.DrawableUtil;
import com.nordetix.photoold.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.nordetix.photoold.fragment.EraStylesTest.difference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void everyShippedStyleDecodesIntoLayersItCanLoad() throws Exception {
		for (int yearsIndex = 1; yearsIndex <= 5; yearsIndex++) {
			int items = DrawableUtil.getPreDrawableId_nopay(yearsIndex).length;
			// The year at Constant.LOCALINDEX is checked for all its items; other years only for
			// their first Constant.STARTDOWNLOAD items.
			int local = yearsIndex == Constant.LOCALINDEX ? items : Constant.STARTDOWNLOAD;
			for (int index = 0; index < local; index++) {
				String style = YearsConfig.getYears(yearsIndex) + "_" + index;
				SceneLevel level = FilterManager.getInstance().getSceneLevel(context,
						new FilterMatch(YearsConfig.getYears(yearsIndex), index), false, true);
				assertNotNull(style + " does not parse", level);
				List<String> images = new ArrayList<String>();
				images.add(level.getFilter_frame().getImage());
				images.add(level.getFilter_lookup());
				images.add(level.getFilter_bg());
				// Noise and texture layers are optional, and a null texture list counts as empty.
				if (level.getFilter_noise() != null) {
					images.add(level.getFilter_noise().getImage());
				}
				for (FilterTexture texture : level.getFilter_texture() == null
						? new ArrayList<FilterTexture>() : level.getFilter_texture()) {
					images.add(texture.getImage());
				}
				for (String image : images) {
					// Null or empty image names are skipped and not loaded.
					if (image != null && !image.isEmpty()) {
						assertNotNull(style + " names a missing image " + image,
								FilterManager.loadBitmap(context, image, null, false));
					}
				}
				String acv = level.getFilter_acv();
				// The text "null" also means there is no curve, and a name without the extension
				// gets ".acv" added, so "fade" is loaded as "fade.acv".
				if (acv != null && !acv.isEmpty() && !"null".equals(acv)) {
					assertNotNull(style + " names a missing curve " + acv,
							FilterManager.loadFromAssetsFile(context, acv.endsWith(".acv") ? acv : acv + ".acv"));
				}
				assertTrue(style, FilterManager.getInstance().createFilter(context, level, null, false)
						instanceof CustomOpenGLFilterGroup);
			}
		}
	}

	@Test
	public void aMissingLayerImageSkipsOnlyThatLayer() {
		// The photo is scaled to 300x400 so every render can be compared with it pixel by pixel.
		Bitmap photo = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.default3_4), 300, 400, true);
		Bitmap whole = render(photo, "style_frame_black_34", "");
		// noFrame names a frame that does not exist and puts a type-2 texture with a missing image
		// ahead of the warm texture.
		Bitmap noFrame = render(photo, "no_such_frame", "{\"type\":2,\"image\":\"no_such_texture\"},");
		// If a missing image dropped the whole filter, noFrame would stay near photo, so the
		// difference must exceed 25.
		assertTrue("other layers skipped too", difference(photo, noFrame) > 25);
		// Inside the picture noFrame must stay within 10 of whole, showing the lookup and warm
		// texture still apply and the missing texture adds nothing.
		assertTrue("inside differs", difference(whole, noFrame) < 10);
		// The top four rows, where whole has its frame, must differ by more than 40.
		assertTrue("frame kept", difference(
				Bitmap.createBitmap(whole, 0, 0, 300, 4), Bitmap.createBitmap(noFrame, 0, 0, 300, 4)) > 40);
	}

	@Test
	public void aDownloadedPackDecodesItsPicturesAndBuildsItsLayersFromThem() throws Exception {
		// A blank 1000x600 PNG; the encoded copy must decode at 500x300, half of each side.
		Bitmap picture = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The directory name "1980_6" matches the FilterMatch("1980", 6) built below, and the
		// config file name carries the same year and index.
		File pack = new File(Constant.ZIP_CACHE_DIR + "/1980_6");
		pack.mkdirs();
		write(new File(pack, "pack_frame.png"), png.toByteArray());
		// The picture and the config are written through PhotoOldDecoderTest.encode, while the
		// frame PNG is written plain; the config's JSON names only that frame.
		write(new File(pack, "picture.enc"), PhotoOldDecoderTest.encode(png.toByteArray()));
		write(new File(pack, "com_nordetix_filter_config_oldphoto_1980_6.cfg"), PhotoOldDecoderTest.encode(
				"{\"filter_frame\":{\"image\":\"pack_frame.png\"}}".getBytes("UTF-8")));
		Bitmap decoded = FilterManager.getOptions().getShaderDecoder().decodeBitmap(context, pack + "/picture.enc");
		assertEquals(500, decoded.getWidth());
		assertEquals(300, decoded.getHeight());
		assertTrue(FilterManager.getInstance().getFilter(context, new FilterMatch("1980", 6), true, true)
				instanceof CustomOpenGLFilterGroup);
	}

	private static void write(File file, byte[] data) throws Exception {
		FileOutputStream stream = new FileOutputStream(file);
		stream.write(data);
		stream.close();
	}

	private Bitmap render(Bitmap photo, String frame, String extraTexture) {
		// The JSON is built by joining strings, so extraTexture must be empty or a whole entry
		// ending in a comma, because it is placed in front of the warm texture entry inside the
		// array.
		SceneLevel level = (SceneLevel) GsonUtil.jsonToBean("{\"filter_lookup\":\"style_lookup_sepia\","
				+ "\"filter_frame\":{\"image\":\"" + frame + "\"},"
				+ "\"filter_texture\":[" + extraTexture + "{\"type\":7,\"image\":\"style_tex_warm\"}]}",
				SceneLevel.class);
		OpenGLFilter filter = FilterManager.getInstance().createFilter(context, level, null, false);
		return filter.filterBitmap(context, photo, true);
	}
}
