package com.nordetix.photoold.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * Gallery thumbnails decoded from drawable resources.
 */
public class GallaryImageUtil {

	/**
	 * Thumbnails are decoded with a power-of-two sample size that keeps the longer side near this
	 * length.
	 */
	private static final int THUMBNAIL_LENGH = 300;

	public static Bitmap getImageBitmap(Resources resources, int resId) {
		return ScaleBitmap.getResourceBitmap(resources, resId, THUMBNAIL_LENGH);
	}
}
