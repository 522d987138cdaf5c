/*
 * Builds a horizontal RecyclerGaView and a GalleryView of five red 100 px squares in two stacked
 * rows, lets layout run and draws the window once into a bitmap. Each child's expected alpha and
 * turn follow from its distance to its gallery's centre. The tilt helper reads that turn back
 * through getChildStaticTransformation, and the pixel checks confirm the fade on screen.
 */
package com.nordetix.photoold.gallary;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Both galleries turn, fade and push back each child by its distance from their centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryTiltTest {

	/**
	 * Side of every child square and height of each row, in pixels.
	 */
	private static final int SIDE = 100;

	@Test
	public void childrenTiltAndFadeByDistanceFromTheCentre() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		RecyclerGaView recycler = new RecyclerGaView(activity, null);
		recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
				View v = square(activity);
				v.setLayoutParams(new RecyclerView.LayoutParams(SIDE, SIDE));
				return new RecyclerView.ViewHolder(v) {};
			}
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			}
			public int getItemCount() {
				return 5;
			}
		});
		GalleryView gallery = new GalleryView(activity, null);
		// With no spacing the gallery's children touch, as the recycler's do.
		gallery.setSpacing(0);
		gallery.setAdapter(new BaseAdapter() {
			public int getCount() {
				return 5;
			}
			public Object getItem(int position) {
				return null;
			}
			public long getItemId(int position) {
				return position;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = square(activity);
				v.setLayoutParams(new Gallery.LayoutParams(SIDE, SIDE));
				return v;
			}
		});
		// The recycler fills y 0 to 100 and the gallery y 100 to 200, which is why the last pixel
		// check uses SIDE + SIDE / 2.
		root.addView(recycler, LinearLayout.LayoutParams.MATCH_PARENT, SIDE);
		root.addView(gallery, LinearLayout.LayoutParams.MATCH_PARENT, SIDE);
		activity.setContentView(root);
		// Runs the pending layout so both galleries have placed their children before they are
		// read.
		ShadowLooper.idleMainLooper();
		View decor = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));

		// recycler (320 wide): child centres 50, 150, 250 give 40 (the limit), 4 and -36 degrees
		View far = recycler.getChildAt(0), near = recycler.getChildAt(1), right = recycler.getChildAt(2);
		// Alpha drops by 2.5 per degree of turn in either direction: 40 degrees takes off 100, 4
		// takes off 10 and -36 takes off 90.
		assertEquals((255 - 100) / 255f, far.getAlpha(), 0.01f);
		assertEquals((255 - 10) / 255f, near.getAlpha(), 0.01f);
		assertEquals((255 - 90) / 255f, right.getAlpha(), 0.01f);
		// At alpha 155/255 a background of 250 shows through as 250 × 100/255 ≈ 98 in green.
		int faded = shot.getPixel(50, SIDE / 2);
		assertTrue(Color.red(faded) > 250);
		assertEquals(98, Color.green(faded), 4); // over the window background, 250
		// A positive tilt means a taller left edge: the far child turns most, the near one less,
		// and the one right of centre turns the other way.
		assertTrue(tilt(recycler, far) > tilt(recycler, near) && tilt(recycler, near) > 0);
		assertTrue(tilt(recycler, right) < 0);

		// gallery: the selected first child sits in the centre, flat and opaque; the next is turned
		View centred = gallery.getChildAt(0), next = gallery.getChildAt(1);
		// The gallery is 320 wide, so a centred child's middle sits at 160.
		assertEquals(160, centred.getLeft() + SIDE / 2);
		assertEquals(1f, centred.getAlpha(), 0.01f);
		assertEquals(0, tilt(gallery, centred), 0.01f);
		assertEquals((255 - 100) / 255f, next.getAlpha(), 0.01f);
		assertTrue(tilt(gallery, next) < 0);
		assertEquals(Color.RED, shot.getPixel(160, SIDE + SIDE / 2));
	}

	private static View square(Activity activity) {
		View v = new View(activity);
		v.setBackgroundColor(Color.RED);
		return v;
	}

	/** How much taller the child's drawn left edge is than its right edge. */
	private static float tilt(Object parent, View child) {
		Transformation t = new Transformation();
		if (parent instanceof RecyclerGaView) {
			((RecyclerGaView) parent).getChildStaticTransformation(child, t);
		} else {
			((GalleryView) parent).getChildStaticTransformation(child, t);
		}
		// Corners as x, y pairs (top left, bottom left, top right, bottom right), so p[1] and p[3]
		// bound the left edge and p[5] and p[7] the right.
		float[] p = {0, 0, 0, SIDE, SIDE, 0, SIDE, SIDE};
		t.getMatrix().mapPoints(p);
		return (p[3] - p[1]) - (p[7] - p[5]);
	}
}
