/*
 * Checks the three default jigsaw layouts, and one block's states and gestures, inside a
 * Robolectric activity, using PNG test images written to a temporary folder. assertMaps reads a
 * block's position back through its matrix: it maps an image point and compares where that point
 * lands in the 1080-pixel template. The last part draws every block onto a 1080x1080 canvas and
 * samples colours to find the image and the borders.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The built-in jigsaw layouts, filled with images and drawn by their blocks, in a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JigsawTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A new activity is built for each test instance and serves as the Context for layouts and
	 * drawables.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void defaultLayoutsGiveABlockRectPerImage() throws Exception {
		AbsJigsawData[] datas = AbsJigsawData.getDefaultJigsawDatas();
		// These are the expected id and image count for each of the first three layouts.
		int[][] shape = {{-1, 9}, {0, 4}, {1, 9}};
		for (int i = 0; i < 3; i++) {
			assertEquals(shape[i][0], datas[i].getId());
			assertEquals(shape[i][1], datas[i].getImageCount());
			assertNotNull(datas[i].getPreviewDrawable(activity));
		}
		String image = image(200, 100);
		// Layout 0 builds no template from a single image and returns null.
		assertNull(datas[0].createJigsawTemplate(activity, Arrays.asList(image)));
		List<AbsJigsawBlock> blocks = datas[1].createJigsawTemplate(activity,
				Arrays.asList(image, image, image)).getBlocks();
		// Layout 1 always has four blocks. Three images fill blocks 0..2, and block 3 stays EMPTY.
		assertEquals(4, blocks.size());
		assertEquals(new Rect(0, 0, 360, 1080), blocks.get(0).blockRect);
		assertEquals(new Rect(360, 720, 1080, 1080), blocks.get(3).blockRect);
		assertEquals(AbsJigsawBlock.BlockState.NORMAL, blocks.get(2).getBlockState());
		assertEquals(AbsJigsawBlock.BlockState.EMPTY, blocks.get(3).getBlockState());
		blocks = datas[2].createJigsawTemplate(activity, Arrays.asList(image)).getBlocks();
		// Layout 2 is a 3x3 grid of 360-pixel cells, so the last cell spans 720..1080 on both
		// axes.
		assertEquals(9, blocks.size());
		assertEquals(new Rect(720, 720, 1080, 1080), blocks.get(8).blockRect);
	}

	@Test
	public void blockStatesAndGesturesMoveTheDrawnImage() throws Exception {
		AbsJigsawData data = AbsJigsawData.getDefaultJigsawDatas()[1];
		List<AbsJigsawBlock> blocks = data.createJigsawTemplate(activity,
				Arrays.asList(image(200, 100), image(200, 100))).getBlocks();
		AbsJigsawBlock block = blocks.get(0);
		block.setBlockState(AbsJigsawBlock.BlockState.SWITCH);
		assertSame(AbsJigsawBlock.BlockState.SWITCH, block.getBlockState());
		block.setBlockState(null);
		// A null state falls back to NORMAL.
		assertSame(AbsJigsawBlock.BlockState.NORMAL, block.getBlockState());
		AbsJigsawBlock emptied = blocks.get(1);
		emptied.setBlockState(AbsJigsawBlock.BlockState.NORMAL);
		emptied.clearBlock();
		// clearBlock makes the block EMPTY even right after NORMAL was set. A move on an empty
		// block is accepted, and HEART can still be set afterwards.
		assertSame(AbsJigsawBlock.BlockState.EMPTY, emptied.getBlockState());
		emptied.onMove(5, 5);
		emptied.setBlockState(AbsJigsawBlock.BlockState.HEART);
		assertSame(AbsJigsawBlock.BlockState.HEART, emptied.getBlockState());

		// block 0 (0,0,360,1080) centre-crops the 200x100 image: scale 10.8, image centre at the block's
		assertMaps(block, 100, 50, 180, 540);
		block.onMove(20, -40);
		// Moving by (20,-40) carries the image centre from (180,540) to (200,500).
		assertMaps(block, 100, 50, 200, 500);
		block.onScale(0.5f);
		assertMaps(block, 100, 50, 200, 500);
		// onScale 0.5 keeps the centre at (200,500) and takes the scale from 10.8 to 5.4. The left
		// edge, 100 image pixels from the centre, therefore lies 540 pixels to its left.
		assertMaps(block, 0, 50, 200 - 540, 500);
		block.onScaleInCenterBlock(0.5f);
		// onScaleInCenterBlock halves about the block centre (180,540), so the image centre moves
		// halfway towards it, from (200,500) to (190,520), and the scale becomes 2.7.
		assertMaps(block, 100, 50, 190, 520);
		block.onRotate(90);
		assertMaps(block, 100, 50, 190, 520);
		// The 90-degree turn is about the image centre, so (190,520) stays put while the left-edge
		// point, 100 * 2.7 = 270 pixels out, moves straight up.
		assertMaps(block, 0, 50, 190, 520 - 270);

		Bitmap out = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		for (AbsJigsawBlock b : blocks) {
			b.setHasBoarder(true);
			b.draw(canvas, paint);
		}
		// the left half of the image (red) now lies above its centre, the right half (blue) below
		assertEquals(Color.RED, out.getPixel(190, 400));
		assertEquals(Color.BLUE, out.getPixel(190, 640));
		// At x 190 the turned image spans y 250..790 (200 * 2.7 = 540 tall). So y 400 is red, y
		// 640 is blue, and y 100 falls outside the image, where the canvas white shows.
		assertEquals(Color.WHITE, out.getPixel(190, 100));
		// Pixel (360,180) lies on block 0's right edge, which is black with borders on.
		assertEquals(Color.BLACK, out.getPixel(360, 180));
	}

	private static void assertMaps(AbsJigsawBlock block, float x, float y, float ex, float ey) {
		float[] p = {x, y};
		// The block's matrix maps image pixels to template pixels. The 0.5 tolerance allows for
		// float rounding.
		block.getmMatrixHelper().getMatrix().mapPoints(p);
		assertEquals(ex, p[0], 0.5f);
		assertEquals(ey, p[1], 0.5f);
	}

	/** A PNG file, red on its left half, blue on its right. */
	private String image(int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		Canvas c = new Canvas(bitmap);
		// Clipping to the left half before drawing red leaves the right half blue, so a single
		// sampled colour shows which way an image lies.
		c.clipRect(0, 0, w / 2, h);
		c.drawColor(Color.RED);
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
}
