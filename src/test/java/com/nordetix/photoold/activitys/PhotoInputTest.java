/*
 * Brings a photo into an era page of OldPhotoActivity the way a user does: the page's gallery or
 * camera button starts an activity for result, the test answers it, the page opens
 * CropperActivity, and the cropper's OK result makes the page show a new bitmap. The helpers page,
 * click, cropper, ok and waitForNewPhoto chain these steps. cropper stores the page's request
 * intent in the cropper's own intent under "request", so that ok can answer that exact request.
 * start clears the BitmapLruCache singleton and FilterManager's source URL and installs MediaStand
 * before building the activity; picture and jpeg are public so other tests can reuse the test
 * image.
 */
package com.nordetix.photoold.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.nordetix.host.MediaStand;
import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.controller.FilterManager;
import com.nordetix.photoold.fragment.BaseYearsFragment;
import com.nordetix.photoold.gallary.GalleryView;
import com.nordetix.photoold.utils.BitmapLruCache;
import com.nordetix.photoold.zview.DirectionalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bringing a photo in, as a user does: the era page's buttons, the picker or camera, the cropper. */
@RunWith(RobolectricTestRunner.class)
public class PhotoInputTest {

	/**
	 * Built fresh in start for each test; pager is its R.id.pager view.
	 */
	private OldPhotoActivity activity;
	private DirectionalViewPager pager;

	@Before
	public void start() {
		ShadowChoreographer.setPaused(true);
		BitmapLruCache.getInstance().clearCache();
		FilterManager.clearSourceUrl();
		MediaStand.install();
		activity = Robolectric.buildActivity(OldPhotoActivity.class).setup().get();
		pager = (DirectionalViewPager) activity.findViewById(R.id.pager);
		// The first frame lays the pager out, as on a device before anyone can swipe.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	@Test
	public void galleryPickCropsAt34ShowsThePhotoAndA43StyleRecropsAt43() throws Exception {
		File jpeg = jpeg("exif.jpg", true);
		BaseYearsFragment nineties = page(1);
		// The page's first photo is waited for and kept as before, so ok can tell the cropped
		// photo apart from it.
		Bitmap before = waitForNewPhoto(nineties, null);
		IntentForResult pick = click(nineties, R.id.iv_gallary);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The pick answers with a file Uri to the JPEG whose EXIF tag says it is turned a quarter
		// turn.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));

		CropperActivity cropper = cropper(jpeg.getPath());
		assertNull(((Toolbar) cropper.findViewById(R.id.toolbar)).getMenu().findItem(R.id.cropper_change));
		// The 1200x900 picture read with its EXIF turn is 900x1200, and the crop drawn from it
		// must be 3:4.
		Bitmap cropped = assertRatio(cropper, 3, 4);
		// The EXIF turn puts the picture's left (light) half on top.
		assertTrue(luma(cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 4))
				> luma(cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() * 3 / 4)) + 100);
		Bitmap shown = ok(cropper, nineties, before);
		// The page records the picked file as FilterManager's source, and that file is what goes
		// back to the cropper below.
		assertEquals(jpeg.getPath(), FilterManager.getSourceUrl());
		// On the photo the page shows, the point a third of the way down must be at least 60 luma
		// brighter than the point two thirds down, which the default photo would not give.
		assertTrue("not the photo", luma(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 3))
				> luma(shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 2 / 3)) + 60);

		// Style 14 of the 1990s has a 4:3 frame: the source goes back to the cropper at 4:3.
		GalleryView gallery = (GalleryView) nineties.getView().findViewById(R.id.mygallery);
		// Position 14 is given as both the position and the id.
		gallery.performItemClick(null, 14, 14);
		cropper = cropper(jpeg.getPath());
		assertRatio(cropper, 4, 3);
	}

	@Test
	public void cameraShotCropsAndShowsThePhotoAndCancelKeepsIt() throws Exception {
		BaseYearsFragment nineties = page(1);
		Bitmap before = waitForNewPhoto(nineties, null);
		IntentForResult shoot = click(nineties, R.id.iv_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
		// The camera writes its shot where EXTRA_OUTPUT says; the app then crops the file it asked for.
		Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written through the content resolver into the Uri the page chose, as a
		// camera app would.
		try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera answers with no data intent, so the cropper's path can come only from what
		// the page asked for.
		shadowOf(activity).receiveResult(shoot.intent, Activity.RESULT_OK, null);
		// The path is not known in advance, so cropper(null) skips the path check and it is read
		// from the intent afterwards.
		CropperActivity cropper = cropper(null);
		String taken = cropper.getIntent().getStringExtra("imagepath");
		// The shot's file must sit directly inside Constant.TEMP_PATH.
		assertEquals(new File(Constant.TEMP_PATH).getAbsolutePath(), new File(taken).getParent());
		Bitmap shown = ok(cropper, nineties, before);
		// Unturned: the light half is on the left.
		assertTrue("not the photo", luma(shown.getPixel(shown.getWidth() / 3, shown.getHeight() / 2))
				> luma(shown.getPixel(shown.getWidth() * 2 / 3, shown.getHeight() / 2)) + 60);

		// Pass 0 leaves through the cancel button and pass 1 through back; both must finish with
		// RESULT_CANCELED.
		for (int way = 0; way < 2; way++) {
			IntentForResult pick = click(nineties, R.id.iv_gallary);
			shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(jpeg("other.jpg", true))));
			IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
			// The cropper is built straight from the intent, without the cropper helper, so no
			// path check or "request" extra is involved.
			cropper = Robolectric.buildActivity(CropperActivity.class, crop.intent).setup().get();
			if (way == 0) {
				cropper.findViewById(R.id.ib_crop_cancel).performClick();
			} else {
				cropper.onBackPressed();
			}
			assertTrue(cropper.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
			shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, shadowOf(cropper).getResultIntent());
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			// The page must keep the same Bitmap object and the source must stay the camera file,
			// so a cancelled crop changes neither.
			assertSame(shown, photo(nineties));
			assertEquals(taken, FilterManager.getSourceUrl());
		}
	}

	@Test
	public void nowPageSwitchTogglesRatioAndIconAndUnusablePicksShowTheToast() throws Exception {
		File jpeg = jpeg("store.jpg", false);
		// stored is a media Uri for store.jpg, which the cropper must resolve back to the file
		// path checked below; noFile comes from the "scan_file" call and is used further down as a
		// pick that gives no file.
		Uri stored = MediaStore.scanFile(activity.getContentResolver(), jpeg);
		Uri noFile = activity.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", null, null)
				.getParcelable(Intent.EXTRA_STREAM);
		BaseYearsFragment now = page(0);
		IntentForResult pick = click(now, R.id.iv_gallary);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(stored));
		CropperActivity cropper = cropper(jpeg.getPath());
		assertRatio(cropper, 3, 4);
		// The "now" page gets the switch item, and its icon shows the ratio it switches to:
		// crop_43 while the crop is 3:4.
		assertIcon(cropper, R.drawable.crop_43_normal);
		// Each click flips both the ratio and the icon, so two clicks return to the start; the 100
		// ms idle lets the crop view lay out again.
		cropper.findViewById(R.id.cropper_change).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertRatio(cropper, 4, 3);
		assertIcon(cropper, R.drawable.crop_34_normal);
		cropper.findViewById(R.id.cropper_change).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertRatio(cropper, 3, 4);
		assertIcon(cropper, R.drawable.crop_43_normal);

		// A media row without a file: the toast. No data or a cancelled pick: nothing.
		pick = click(now, R.id.iv_gallary);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(noFile));
		// For this pick no cropper is started, and the cancle_Image toast text is shown.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(activity.getString(R.string.cancle_Image), ShadowToast.getTextOfLatestToast());
		// Resetting the toasts means the final count covers only the two picks that follow.
		ShadowToast.reset();
		pick = click(now, R.id.iv_gallary);
		// One pick answers OK with an intent that has no data, the next is cancelled; the
		// assertions after them check that neither opens a cropper or shows a toast.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		pick = click(now, R.id.iv_gallary);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	private BaseYearsFragment page(int index) {
		// The pager position is matched against getYearsIndex, so this lookup works only for pages
		// where the two are equal, as 0 and 1 are here; it throws an AssertionError if no fragment
		// matches.
		pager.setCurrentItem(index, false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof BaseYearsFragment && ((BaseYearsFragment) fragment).getYearsIndex() == index) {
				return (BaseYearsFragment) fragment;
			}
		}
		throw new AssertionError("no page " + index);
	}

	private IntentForResult click(BaseYearsFragment page, int button) {
		page.getView().findViewById(button).performClick();
		// Takes the next recorded start-for-result off the queue, giving null if the click started
		// none.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** The cropper the page opened, on path. */
	private CropperActivity cropper(String path) {
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CropperActivity.class.getName(), crop.intent.getComponent().getClassName());
		if (path != null) {
			assertEquals(path, crop.intent.getStringExtra("imagepath"));
		}
		CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, crop.intent).setup().get();
		// The 200 ms idle lets the crop view lay out so its crop rectangle exists before it is
		// read.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// The page's own request intent is stored here so ok can give receiveResult the intent the
		// page is waiting on.
		cropper.getIntent().putExtra("request", crop.intent);
		return cropper;
	}

	private static Bitmap assertRatio(CropperActivity cropper, int w, int h) throws Exception {
		RectF rect = ((CropImageView) cropper.findViewById(R.id.cv_cropper_imageview)).getActualCropRect();
		// The tolerance is 0.02, so for 3:4 (0.75) the rectangle's width over height must fall
		// between 0.73 and 0.77.
		assertEquals((float) w / h, rect.width() / rect.height(), 0.02f);
		return ((CropImageView) cropper.findViewById(R.id.cv_cropper_imageview)).getCroppedImage();
	}

	private static void assertIcon(CropperActivity cropper, int icon) {
		// Only the centre pixels of the shown icon and of the decoded resource are compared; a
		// drawable that is not a BitmapDrawable fails the cast.
		Drawable shown = ((Toolbar) cropper.findViewById(R.id.toolbar)).getMenu().findItem(R.id.cropper_change).getIcon();
		Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
		Bitmap expected = BitmapFactory.decodeResource(cropper.getResources(), icon);
		assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
				bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
	}

	/** OK in the cropper, the result back to the page, and the photo the page then shows. */
	private Bitmap ok(CropperActivity cropper, BaseYearsFragment page, Bitmap before) throws Exception {
		cropper.findViewById(R.id.ib_crop_ok).performClick();
		assertTrue(cropper.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		Intent result = shadowOf(cropper).getResultIntent();
		// The result must carry the same path the cropper was opened with.
		assertEquals(cropper.getIntent().getStringExtra("imagepath"), result.getStringExtra("imagepath"));
		shadowOf(activity).receiveResult((Intent) cropper.getIntent().getParcelableExtra("request"), Activity.RESULT_OK, result);
		return waitForNewPhoto(page, before);
	}

	private static Bitmap waitForNewPhoto(BaseYearsFragment page, Bitmap previous) throws InterruptedException {
		// Waits at most 60 s of real time; each round advances the looper 100 ms and then sleeps
		// 20 ms, so work that needs real time as well as looper time can finish.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Bitmap shown = photo(page);
			// The comparison is by identity: any new Bitmap object counts even with the same
			// pixels, and null means the page shows no bitmap yet.
			if (shown != null && shown != previous) {
				return shown;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no photo shown");
	}

	private static Bitmap photo(BaseYearsFragment page) {
		// The bitmap is taken from the ImageView that is the first child of the first child of
		// jl_jigsaw_98.
		ViewGroup holder = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.jl_jigsaw_98)).getChildAt(0);
		Drawable drawable = ((ImageView) holder.getChildAt(0)).getDrawable();
		// Gives null when there is no drawable or when the drawable holds no bitmap.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	private static int luma(int c) {
		// The channels are weighted 3:6:1; the light half rgb(240,210,60) gives (720+1260+60)/10 =
		// 204 and the dark half rgb(20,30,110) gives (60+180+110)/10 = 35, well past the 60 and
		// 100 margins the tests require.
		return (Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c)) / 10;
	}

	/** 1200x900, left half light, right half dark. */
	public static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The whole bitmap is filled dark first, then clipped to the left 600 columns and filled
		// light.
		c.drawColor(Color.rgb(20, 30, 110));
		c.clipRect(0, 0, 600, 900);
		c.drawColor(Color.rgb(240, 210, 60));
		return b;
	}

	/** That picture as a JPEG file; with exif stored a quarter turn off (orientation 6). */
	public static File jpeg(String name, boolean exif) throws Exception {
		// The file goes in the app's cache directory under name and is overwritten on each call.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		if (exif) {
			ExifInterface e = new ExifInterface(file.getPath());
			// Only the orientation tag changes, so the stored pixels stay unturned and any turn
			// must come from whoever reads the tag.
			e.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
			e.saveAttributes();
		}
		return file;
	}
}
