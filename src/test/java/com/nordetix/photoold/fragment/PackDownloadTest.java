/*
 * Exercises downloading and applying style packs on pager page 3. setUp starts PackServer over a
 * temporary directory and names its port in the http.proxyHost and http.proxyPort system
 * properties; tearDown stops it, clears them and destroys the activity. writePack builds a zip of
 * an encoded config plus background, frame and grain PNGs, whole or cut to half. The checks tap an
 * item's download icon, poll its progress bar and the unpacked config under
 * Constant.ZIP_CACHE_DIR, and sample pixels of the drawn photo area; one calls ZipUtil.unzip
 * directly.
 */
package com.nordetix.photoold.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.nordetix.filter.opengl.utils.PhotoOldDecoderTest;
import com.nordetix.host.PackServer;
import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.activitys.OldPhotoActivity;
import com.nordetix.photoold.gallary.GalleryView;
import com.nordetix.photoold.utils.ZipUtil;
import com.nordetix.photoold.zview.DirectionalViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Style packs of the 1960s page from the pack server stand-in, reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class PackDownloadTest {
	/**
	 * Magenta and blue differ from each other and from the frame's green inside, so single pixels
	 * tell them apart.
	 */
	private static final int FRAME = Color.MAGENTA;
	private static final int BG = Color.BLUE;

	private final PackServer server = new PackServer();
	private File packs;
	private ActivityController<OldPhotoActivity> controller;
	private View page;
	private GalleryView gallery;

	@Before
	public void setUp() throws Exception {
		ShadowChoreographer.setPaused(true);
		packs = java.nio.file.Files.createTempDirectory("packs").toFile();
		// start returns the port the server listens on, which the proxy properties then name, so
		// HTTP connections honouring these standard properties reach it.
		int port = server.start(packs, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		controller = Robolectric.buildActivity(OldPhotoActivity.class).setup();
		DirectionalViewPager pager = (DirectionalViewPager) controller.get().findViewById(R.id.pager);
		pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// instantiateItem hands back the fragment already attached at position 3.
		page = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
		gallery = (GalleryView) page.findViewById(R.id.mygallery);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// Clearing the properties lets later tests connect directly.
		controller.pause().stop().destroy();
	}

	@Test
	public void item5DownloadsShowingThePercentThenAppliesThePack() throws Exception {
		writePack("1960_5.zip", true);
		View item = showItem(5);
		// Before downloading, the item shows its download area.
		assertEquals(View.VISIBLE, item.findViewById(R.id.rl_item_download_root).getVisibility());
		item.findViewById(R.id.iv_item_download_starticon).performClick();

		// The item is laid out again after each batch of answers, with the clock held still.
		List<Integer> shown = new ArrayList<Integer>();
		long end = System.currentTimeMillis() + 20000;
		// Loops until the download area hides; each round re-lays the item, reads the bar's
		// private mProgress by reflection and records it only while the bar is visible and the
		// value changed, so repeated reads give one entry.
		while ((item = relaidItem()).findViewById(R.id.rl_item_download_root).getVisibility() == View.VISIBLE) {
			assertTrue("download ends", System.currentTimeMillis() < end);
			Thread.sleep(10);
			View bar = item.findViewById(R.id.npb_download_pb);
			int percent = (Integer) ReflectionHelpers.getField(bar, "mProgress");
			if (bar.getVisibility() == View.VISIBLE && (shown.isEmpty() || shown.get(shown.size() - 1) != percent)) {
				shown.add(percent);
			}
		}
		// At least two distinct percents, the first below 100, each higher than the one before.
		assertTrue("percents shown: " + shown, shown.size() >= 2 && shown.get(0) < 100);
		for (int i = 1; i < shown.size(); i++)
			assertTrue("rising: " + shown, shown.get(i) > shown.get(i - 1));
		// The config from the zip must be unpacked into a folder named after the pack.
		assertTrue(new File(Constant.ZIP_CACHE_DIR + "/1960_5/com_nordetix_filter_config_oldphoto_1960_5.cfg").isFile());

		// Tapping the item frames the photo with the pack's frame over the pack's background.
		gallery.performItemClick(item, 5, 5);
		Bitmap shot = photoArea();
		// Waits up to 30 seconds for the mid-height pixel just right of the quarter width to take
		// the frame colour; two more seconds then let later drawing settle, and the eighth-width
		// pixel must show the background.
		for (long stop = System.currentTimeMillis() + 30000; System.currentTimeMillis() < stop
				&& shot.getPixel(shot.getWidth() / 4 + 3, shot.getHeight() / 2) != FRAME; shot = photoArea()) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		shot = photoArea();
		assertEquals(FRAME, shot.getPixel(shot.getWidth() / 4 + 3, shot.getHeight() / 2));
		assertEquals(BG, shot.getPixel(shot.getWidth() / 8, shot.getHeight() / 2));
	}

	@Test
	public void missingPackRefusedConnectionAndBrokenZipLeaveTheButton() throws Exception {
		// Pack 4 is a truncated zip, pack 5 is absent from the server, and pack 6 meets a stopped
		// server; each must leave its start icon visible and no config unpacked.
		writePack("1960_4.zip", false);
		tapAndWait(4);
		tapAndWait(5);
		server.stop();
		tapAndWait(6);
		for (int i = 4; i <= 6; i++) {
			View item = showItem(i);
			assertEquals(View.VISIBLE, item.findViewById(R.id.iv_item_download_starticon).getVisibility());
			assertFalse(new File(Constant.ZIP_CACHE_DIR + "/1960_" + i + "/com_nordetix_filter_config_oldphoto_1960_" + i + ".cfg").exists());
		}
	}

	@Test
	public void aPackWithFilesInSubfoldersUnzipsWhole() throws Exception {
		// A file two folders deep and a directory entry, marked by its trailing slash; unzip must
		// create both under a folder named after the zip.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(packs, "1960_7.zip")));
		zip.putNextEntry(new ZipEntry("images/old/frame.png"));
		zip.write(png(new int[] { FRAME }, 1));
		zip.putNextEntry(new ZipEntry("notes/more/"));
		zip.close();
		ZipUtil.unzip(packs + "/1960_7.zip", packs.getPath());
		assertTrue(new File(packs, "1960_7/images/old/frame.png").isFile());
		assertTrue(new File(packs, "1960_7/notes/more").isDirectory());
	}

	private void tapAndWait(int position) throws Exception {
		// idleMainLooper() runs the tasks due now; the loop then waits up to 20 seconds for the
		// progress bar to hide, each showItem call advancing 20 ms.
		showItem(position).findViewById(R.id.iv_item_download_starticon).performClick();
		ShadowLooper.idleMainLooper();
		long end = System.currentTimeMillis() + 20000;
		while (showItem(position).findViewById(R.id.npb_download_pb).getVisibility() == View.VISIBLE) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	private View relaidItem() {
		// With frames paused no layout pass comes on its own; measuring exactly at the current
		// size and laying out at the same bounds makes the gallery fetch its item views again.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		gallery.measure(View.MeasureSpec.makeMeasureSpec(gallery.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(gallery.getHeight(), View.MeasureSpec.EXACTLY));
		gallery.layout(gallery.getLeft(), gallery.getTop(), gallery.getRight(), gallery.getBottom());
		return gallery.getSelectedView();
	}

	/** Scrolls the gallery to the item, lets a frame pass and returns its view. */
	private View showItem(int position) {
		gallery.setSelection(position);
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		return gallery.getSelectedView();
	}

	/** A pack as the shipped styles are made: an encoded config and its images; broken: cut short. */
	private void writePack(String name, boolean whole) throws Exception {
		// Drops the four-character ".zip": "1960_5.zip" gives "1960_5", which names the config
		// entry.
		String pack = name.substring(0, name.length() - 4);
		String config = "{\"filter_noise\":{\"type\":7,\"image\":\"grain.png\"},\"filter_frame\":{\"image\":\"frame.png\"},"
				+ "\"filter_bg\":\"bg.png\",\"scene_frame\":{\"width\":1024,\"height\":1024,\"imageWidth\":800,"
				+ "\"imageHeight\":800,\"angle\":0,\"frame_center\":[0.5,0.5],\"image_center\":[0.5,0.5]}}";
		byte[] encoded = PhotoOldDecoderTest.encode(config.getBytes("UTF-8"));
		int[] grain = new int[400 * 400];
		// Seed 1 makes the grain the same on every run; OR-ing 0xc0c0c0 keeps each channel at 0xc0
		// or above.
		Random random = new Random(1);
		for (int i = 0; i < grain.length; i++)
			grain[i] = 0xff000000 | random.nextInt(0x1000000) | 0xc0c0c0;
		int[] frame = new int[100 * 100];
		// In the 100 by 100 frame i % 100 is the column and i / 100 the row: the outer ten columns
		// and rows (i < 1000, i >= 9000) are FRAME, the rest green; e.g. i = 1050 is row 10,
		// column 50, green.
		for (int i = 0; i < frame.length; i++)
			frame[i] = i % 100 < 10 || i < 1000 || i % 100 >= 90 || i >= 9000 ? FRAME : Color.GREEN;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		String[] names = { "com_nordetix_filter_config_oldphoto_" + pack + ".cfg", "bg.png", "frame.png", "grain.png" };
		byte[][] entries = { encoded, png(new int[] { BG, BG, BG, BG }, 2), png(frame, 100), png(grain, 400) };
		for (int i = 0; i < names.length; i++) {
			zip.putNextEntry(new ZipEntry(names[i]));
			zip.write(entries[i]);
		}
		zip.close();
		byte[] data = bytes.toByteArray();
		FileOutputStream out = new FileOutputStream(new File(packs, name));
		// A broken pack keeps only the first half of the bytes.
		out.write(data, 0, whole ? data.length : data.length / 2);
		out.close();
	}

	private static byte[] png(int[] pixels, int width) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Height is pixels.length / width, e.g. four pixels of width 2 make 2 by 2; PNG is
		// lossless, so exact colours survive.
		Bitmap.createBitmap(pixels, width, pixels.length / width, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private Bitmap photoArea() {
		return draw(page.findViewById(R.id.rl_gallary_root));
	}

	private static Bitmap draw(View view) {
		// Unlike EraStylesTest.draw, running animations are left in place.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}
}
