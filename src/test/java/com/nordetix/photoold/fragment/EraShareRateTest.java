/*
 * Drives OldPhotoActivity under Robolectric with frames paused, moving the era pager to a page and
 * exercising its share button and the rate prompt. page() selects a pager item and idles the main
 * looper before handing back the fragment. The save behind sharing runs off the main thread, so
 * the share checks poll in waitForChooser and then find the written file through savedFile, from
 * the chooser's inner SEND intent. setUp clears BitmapLruCache so the bitmap one check stores
 * there does not reach the next.
 */
package com.nordetix.photoold.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.activitys.OldPhotoActivity;
import com.nordetix.photoold.utils.BitmapLruCache;
import com.nordetix.photoold.zview.DirectionalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraShareRateTest {
	private ActivityController<OldPhotoActivity> controller;
	private OldPhotoActivity activity;

	@Before
	public void openTheEraPages() {
		// With frames paused, the clock only moves when a check idles the main looper, so every
		// wait here advances it explicitly.
		ShadowChoreographer.setPaused(true);
		BitmapLruCache.getInstance().clearCache();
		controller = Robolectric.buildActivity(OldPhotoActivity.class).setup();
		activity = controller.get();
	}

	private BaseYearsFragment page(int index) {
		DirectionalViewPager pager = (DirectionalViewPager) activity.findViewById(R.id.pager);
		// Jumping without smooth scroll and then idling one second runs the pager's queued work,
		// so the page is attached before callers ask for its view.
		pager.setCurrentItem(index, false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return (BaseYearsFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
	}

	@Test
	public void shareSavesTheStyledPhotoAsJpegAndOffersItsUri() throws Exception {
		BaseYearsFragment page = page(0);
		View area = page.getView().findViewById(R.id.rl_gallary_root);
		// Waits up to 20 seconds of real time until the middle of the photo area is no longer pure
		// white, meaning a styled photo has been drawn; the sleep gives the background work time
		// and the 20 ms idle runs what it posts. On timeout the check goes on and fails at the
		// final pixel assertion.
		for (long end = System.currentTimeMillis() + 20000; centre(area) == Color.WHITE && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		page.getView().findViewById(R.id.iv_share).performClick();
		Intent chooser = waitForChooser();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.photo_saved), ShadowToast.getTextOfLatestToast());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		File saved = savedFile(chooser);
		// The file must lie under Constant.BASE_PATH and must have been handed to the media
		// scanner.
		assertTrue(saved.getPath().startsWith(Constant.BASE_PATH));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
		try (FileInputStream in = new FileInputStream(saved)) {
			// 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the file's content is
			// JPEG whatever its name.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		// The saved picture is 1000 by 1000, and its centre must hold the photo rather than the
		// white backdrop.
		assertEquals(1000, jpeg.getWidth());
		assertEquals(1000, jpeg.getHeight());
		assertNotEquals(Color.WHITE, jpeg.getPixel(500, 500));
	}

	@Test
	public void aSharedPictureOfAnotherSizeIsScaledToTheSavedSize() throws Exception {
		// A 500 by 500 picture is half the saved size: pixel (900, 900) lies outside its own
		// bounds, so red there shows it was scaled up to fill the output.
		ImageView picture = new ImageView(activity);
		picture.setImageDrawable(new ColorDrawable(Color.RED));
		picture.layout(0, 0, 500, 500);
		page(0).shareImage(picture);
		Bitmap jpeg = BitmapFactory.decodeFile(savedFile(waitForChooser()).getPath());
		// A red channel above 200 rather than exactly 255 leaves room for JPEG compression.
		assertTrue(Color.red(jpeg.getPixel(900, 900)) > 200);
	}

	@Test
	public void leavingWhileTheShareSavesOffersNothingAfterwards() throws Exception {
		page(0).getView().findViewById(R.id.iv_share).performClick();
		// The activity is destroyed while the save is still running.
		controller.pause().stop().destroy();
		// Up to 20 seconds for the media scanner to record the file, showing the save finished
		// without the activity; the extra sleep and one-second idle let any posted completion run
		// before checking that no chooser was started.
		for (long end = System.currentTimeMillis() + 20000; ShadowMediaScannerConnection.getSavedPaths().isEmpty()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The save runs on a background task; the waiting dialog's frame needs the clock to move. */
	private Intent waitForChooser() throws InterruptedException {
		// Each round sleeps 50 ms of real time and advances the clock 20 ms; after 20 seconds with
		// nothing started it returns null, so callers fail on their first use of the result.
		Intent chooser = null;
		for (long end = System.currentTimeMillis() + 20000; chooser == null && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			chooser = shadowOf(activity).getNextStartedActivity();
		}
		return chooser;
	}

	private static File savedFile(Intent chooser) {
		// The chooser wraps a SEND intent carrying the image as EXTRA_STREAM; its Uri path is
		// taken as the file's path on disk.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void theThirdStyledPhotoShowsTheRateDialog() throws Exception {
		// A grey 300 by 400 bitmap is stored under "filterbitmap" before page 1 is reached.
		Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		BitmapLruCache.getInstance().addBitmapToCache("filterbitmap", photo);
		Gallery gallery = (Gallery) page(1).getView().findViewById(R.id.mygallery);
		// Items 1 to 3 are tapped in turn; a new latest dialog must appear after the third tap
		// only, so the first two show none.
		for (int item = 1; item <= 3; item++) {
			Dialog before = ShadowDialog.getLatestDialog();
			gallery.performItemClick(null, item, item);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertEquals(item == 3, ShadowDialog.getLatestDialog() != before);
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The expected title is lib_comment_dialog_title with its "XXX" placeholder replaced by
		// the app name.
		assertEquals(activity.getString(R.string.lib_comment_dialog_title).replace("XXX",
				activity.getString(R.string.app_name)),
				((TextView) dialog.findViewById(R.id.tv_ratedialog_title)).getText().toString());
	}

	private static int centre(View area) {
		// Renders the view into a bitmap of its own size and reads the middle pixel, e.g. (360,
		// 300) for a 720 by 600 view; a zero width or height makes createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
		area.draw(new Canvas(shot));
		return shot.getPixel(area.getWidth() / 2, area.getHeight() / 2);
	}
}
