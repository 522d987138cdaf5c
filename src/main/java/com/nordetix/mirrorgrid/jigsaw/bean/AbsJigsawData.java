/*
 * Serializable base for a collage layout identified by an int id; subclasses supply its preview
 * drawable, image count and template builder. getDefaultJigsawDatas returns three layouts: a free
 * layout with id -1 and two rectangle layouts on a 1080-pixel square.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

public abstract class AbsJigsawData implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	public AbsJigsawData(int id) {
		this.id = id;
		
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public abstract Drawable getPreviewDrawable(Context context);
	public static final AbsJigsawData[] getDefaultJigsawDatas() {
		int width=1080;
		AbsJigsawData[] array = new AbsJigsawData[3];
		array[0] = new FreeJigsawData(-1);
		// Sixteen coordinates, four per cell, and four floats; with width 1080 they split the
		// square into a 360-wide left column and three 360-high cells to its right.
		array[1] = new RectInnerJigsawData(0, new int[]{0, 0, width / 3, width, width / 3, 0, width, width / 3, width / 3, width / 3, width, 2 * width / 3, width / 3, 2 * width / 3, width, width, }, new float[]{0.83f, 0.5f, 0.5f, 0.5f});
		// Thirty-six coordinates and nine floats, which divide the square into a 3x3 grid of
		// 360-pixel cells.
		array[2] = new RectInnerJigsawData(1, new int[] { 0, 0, width / 3, width / 3, width / 3, 0, 2 * width / 3, width / 3, 2 * width / 3, 0, width, width / 3, 0, width / 3, width / 3, 2 * width / 3, width / 3, width / 3, 2 * width / 3, 2 * width / 3, 2 * width / 3, width / 3, width, 2 * width / 3, 0, 2 * width / 3, width / 3, width, width / 3, 2 * width / 3, 2 * width / 3, width, 2 * width / 3, 2 * width / 3, width, width }, new float[] { 0.5f, 0.5f, 0.5f, 0.5f ,0.5f, 0.5f, 0.5f, 0.5f, 0.5f });
		return array;
	}
	public abstract int getImageCount();
	public abstract JigsawTemplate createJigsawTemplate(Context context,
			List<String> imagePaths);
	
}
