/*
 * Checks the era pages' styled photo as the user changes styles. A style is applied off the main
 * thread, so waitForNewPhoto advances the paused main looper and sleeps in real time until
 * shownPhoto, a depth-first search for the first ImageView under the page's jigsaw view, yields a
 * different bitmap. Pictures are compared by sampling: difference averages the channel distance of
 * 25 points across the middle, and assertNear accepts a distance below 60.
 */
package com.nordetix.photoold.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.photoold.R;
import com.nordetix.photoold.activitys.OldPhotoActivity;
import com.nordetix.photoold.gallary.GalleryView;
import com.nordetix.photoold.zview.DirectionalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The era pages as a user meets them: swipe to a page, tap a style in its gallery, tap its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class EraStylesTest {

	private OldPhotoActivity activity;
	private DirectionalViewPager pager;

	@Before
	public void setUp() {
		ShadowChoreographer.setPaused(true);
		activity = Robolectric.buildActivity(OldPhotoActivity.class).setup().get();
		pager = (DirectionalViewPager) activity.findViewById(R.id.pager);
		// Running queued work after setup lets the pager attach its first pages before page()
		// looks them up.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void stylesShowTheAgedPhotoInTheirFrame() throws Exception {
		Bitmap photo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default3_4);
		// page() only finds attached fragments, so the pager is moved there first.
		pager.setCurrentItem(1, false);
		BaseYearsFragment nineties = page(1);
		Bitmap style0 = waitForNewPhoto(nineties, null);
		assertAgedAndFramed(style0, photo);
		((GalleryView) nineties.getView().findViewById(R.id.mygallery)).performItemClick(null, 5, 5);
		Bitmap style5 = waitForNewPhoto(nineties, style0);
		assertAgedAndFramed(style5, photo);
		// Style 5 must differ from style 0 by a mean channel distance above 40.
		assertTrue("styles 0 and 5 look alike", difference(style0, style5) > 40);

		pager.setCurrentItem(3, false);
		BaseYearsFragment sixties = page(3);
		Bitmap framed = waitForNewPhoto(sixties, null);
		assertAgedAndFramed(framed, photo);
		// On page 3 the jigsaw's first child holds the photo view, which must be rotated, and
		// carries a background bitmap.
		ViewGroup photoView = (ViewGroup) ((ViewGroup) sixties.getView().findViewById(R.id.jl_jigsaw)).getChildAt(0);
		assertTrue("not tilted", photoView.getChildAt(0).getRotation() != 0);
		Bitmap background = ((BitmapDrawable) photoView.getBackground()).getBitmap();
		Bitmap page = draw(sixties.getView().findViewById(R.id.jl_jigsaw));
		// The corner of the drawn page shows the background, while its middle differs from the
		// background by more than 40, so the photo is drawn over it.
		assertNear(background.getPixel(2, 2), page.getPixel(1, 1));
		assertTrue("no photo over the background", difference(background, page) > 40);
	}

	/**
	 * Two style changes are issued back to back, the second back to style 0; whichever load
	 * finishes last, the shown photo must end up like the first style-0 photo.
	 */
	@Test
	public void aStyleChosenWhileAnotherLoadsIsTheOneShown() throws Exception {
		for (int index : new int[] { 1, 3 }) {
			pager.setCurrentItem(index, false);
			BaseYearsFragment page = page(index);
			Bitmap first = waitForNewPhoto(page, null);
			boolean nineties = page instanceof YearsFragment98;
			if (nineties) {
				((YearsFragment98) page).changeFilterPhoto(5, 0);
				((YearsFragment98) page).changeFilterPhoto(0, 0);
			} else {
				((YearsFragment) page).changeFilterPhoto(2, 0);
				((YearsFragment) page).changeFilterPhoto(0, 0);
			}
			long end = System.currentTimeMillis() + 30000;
			// Waits up to 30 seconds for a photo like the first to be shown.
			while (System.currentTimeMillis() < end && !like(shownPhoto(page), first)) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(20);
			}
			// a load still running when the last one is shown would come out on top
			for (end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20))
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			assertTrue("page " + index, like(shownPhoto(page), first));
			if (!nineties) {
				View shown = ((ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.jl_jigsaw)).getChildAt(0)).getChildAt(0);
				// On the jigsaw pages the shown photo's layout must be taller than wide.
				assertTrue(shown.getLayoutParams().height > shown.getLayoutParams().width);
			}
		}
	}

	/**
	 * Same size and a mean difference below 10 count as alike; a null shown bitmap never does.
	 */
	private static boolean like(Bitmap shown, Bitmap expected) {
		return shown != null && shown.getWidth() == expected.getWidth() && shown.getHeight() == expected.getHeight()
				&& difference(shown, expected) < 10;
	}

	/**
	 * Tapping item 4 on page 2 must leave the very same bitmap shown (assertSame compares
	 * identity), and each of the three buttons must then start an animation on that item's
	 * download area.
	 */
	@Test
	public void styleWithoutItsPackKeepsThePhotoAndShakesItsDownload() throws Exception {
		pager.setCurrentItem(2, false);
		BaseYearsFragment eighties = page(2);
		Bitmap shown = waitForNewPhoto(eighties, null);
		GalleryView gallery = (GalleryView) eighties.getView().findViewById(R.id.mygallery);
		gallery.setSelection(4);
		gallery.performItemClick(null, 4, 4);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertSame(shown, shownPhoto(eighties));
		for (int button : new int[]{R.id.iv_gallary, R.id.iv_camera, R.id.iv_share}) {
			// Gallery children cover only visible items, so the child index is the position minus
			// the first visible position; the view is looked up again after the click.
			View download = gallery.getChildAt(4 - gallery.getFirstVisiblePosition())
					.findViewById(R.id.rl_item_download_root);
			// Clearing first makes the later non-null getAnimation() show that the click started
			// one.
			download.clearAnimation();
			eighties.getView().findViewById(button).performClick();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			download = gallery.getChildAt(4 - gallery.getFirstVisiblePosition())
					.findViewById(R.id.rl_item_download_root);
			assertNotNull("no shake after " + activity.getResources().getResourceEntryName(button),
					download.getAnimation());
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		assertSame(shown, shownPhoto(eighties));
	}

	/**
	 * Colours shifted from the photo's inside, and a plain border: top and bottom edges (ground and
	 * disc in the default photo) come out alike.
	 */
	public static void assertAgedAndFramed(Bitmap styled, Bitmap photo) {
		// The photo is scaled to the styled size so both are sampled at the same spots.
		Bitmap scaled = Bitmap.createScaledBitmap(photo, styled.getWidth(), styled.getHeight(), true);
		assertTrue("not aged", difference(styled, scaled) > 25);
		int w = styled.getWidth(), h = styled.getHeight();
		// The photo's own top and bottom edge pixels must differ by more than 60, so the next
		// check shows a border covering them rather than edges that were already alike.
		assertTrue("photo edges alike", distance(scaled.getPixel(w / 2, 1), scaled.getPixel(w / 2, h - 2)) > 60);
		assertNear(styled.getPixel(w / 2, 1), styled.getPixel(w / 2, h - 2));
	}

	/** Mean channel distance over a grid inside the middle of both pictures. */
	public static int difference(Bitmap a, Bitmap b) {
		// Points run from 30% to 70% of each side in 10% steps, 5 by 5 = 25; e.g. for 200 by 100,
		// x takes 60, 80, 100, 120, 140 and y 30 to 70. Each picture uses its own coordinates, so
		// sizes may differ; the final division truncates.
		int sum = 0, n = 0;
		for (int i = 3; i <= 7; i++) {
			for (int j = 3; j <= 7; j++) {
				sum += distance(a.getPixel(a.getWidth() * i / 10, a.getHeight() * j / 10),
						b.getPixel(b.getWidth() * i / 10, b.getHeight() * j / 10));
				n++;
			}
		}
		return sum / n;
	}

	static int distance(int a, int b) {
		// Sum of absolute red, green and blue gaps, 0 to 765, ignoring alpha; e.g. white against
		// #808080 gives 3 × 127 = 381.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b));
	}

	public static void assertNear(int expected, int actual) {
		// Both colours are printed as eight hex digits, alpha first.
		assertTrue(String.format("expected #%08x, got #%08x", expected, actual), distance(expected, actual) < 60);
	}

	public static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// A zero width or height makes createBitmap throw.
		clearAnimations(view);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The fade-in never advances without drawn frames; drop it so the view draws as it ends. */
	private static void clearAnimations(View view) {
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clearAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private BaseYearsFragment page(int index) {
		// Matches attached fragments by years index, not by pager position, and throws
		// AssertionError if that page is not attached.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof BaseYearsFragment && ((BaseYearsFragment) fragment).getYearsIndex() == index) {
				return (BaseYearsFragment) fragment;
			}
		}
		throw new AssertionError("no page " + index);
	}

	/** Waits for the page's filter thread to show a photo other than previous. */
	private static Bitmap waitForNewPhoto(BaseYearsFragment page, Bitmap previous) throws InterruptedException {
		// A new photo is told apart by identity, so a style written into the same Bitmap object
		// would not count; gives up after 60 seconds of real time.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Bitmap shown = shownPhoto(page);
			if (shown != null && shown != previous) {
				return shown;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no styled photo shown");
	}

	public static Bitmap shownPhoto(BaseYearsFragment page) {
		// The YearsFragment98 page keeps its photo under jl_jigsaw_98, the others under jl_jigsaw.
		return bitmapIn(page.getView().findViewById(page instanceof YearsFragment98 ? R.id.jl_jigsaw_98 : R.id.jl_jigsaw));
	}

	public static Bitmap bitmapIn(View view) {
		// The first ImageView found returns its bitmap, or null when its drawable is not a
		// BitmapDrawable, after which its later siblings are still searched; any other non-group
		// view, and null, gives null.
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Bitmap bitmap = bitmapIn(((ViewGroup) view).getChildAt(i));
			if (bitmap != null) {
				return bitmap;
			}
		}
		return null;
	}
}
