/*
 * Decodes an image file or app resource into a bitmap limited in size. The two path methods read
 * the file's angle, pass it to RCImageUtils for a subsampled decode, then rescale the result so
 * its longer side matches the target length, enlarging small images as well as shrinking large
 * ones. The resource method reads only the bounds first, picks a power-of-two sample size, then
 * decodes a second time.
 */
package com.nordetix.photoold.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordetix.moreapp.util.RCImageUtils;

/**
 * 缩放图片
 */
public class ScaleBitmap {
	public static Bitmap getScaleBitmap(String path) {
		Bitmap scaleBitmap = null;
		int angle = RCImageUtils.getImageAngle(path);
		scaleBitmap = RCImageUtils.decodeSampledBitmapFromFile(path, 1000, 1000, angle);
		// A failed decode is returned as null to the caller, with no rescaling.
		if (scaleBitmap == null) {
			return null;
		} else {
			int scaleBitmapWidth = scaleBitmap.getWidth();
			int scaleBitmapHeight = scaleBitmap.getHeight();
			// Example: a 2000x1500 decode gives scaleWidth 0.5 and scaleHeight about 0.667. Width
			// is the longer side, so 0.5 applies and the result is 1000x750. A 500x800 decode uses
			// 1.25 and becomes 625x1000.
			float scaleWidth = (float) 1000 / scaleBitmapWidth;
			float scaleHeight = (float) 1000 / scaleBitmapHeight;
			float scaleLong = (scaleBitmapWidth >= scaleBitmapHeight) ? scaleWidth
					: scaleHeight;
			scaleBitmap = Bitmap.createScaledBitmap(
					scaleBitmap,
					(int) Math.ceil(scaleBitmapWidth * scaleLong),
					(int) Math.ceil(scaleBitmapHeight * scaleLong), true);
		}
		return scaleBitmap;
	}

	public static Bitmap getWindowWidthBitmap(String path,int windowWidth) {
		Bitmap scaleBitmap = null;
		int angle = RCImageUtils.getImageAngle(path);
		// Works like getScaleBitmap, with windowWidth as both the decode bound and the target for
		// the longer side.
		scaleBitmap = RCImageUtils.decodeSampledBitmapFromFile(path, windowWidth, windowWidth, angle);
		if (scaleBitmap == null) {
			return null;
		} else {
			int scaleBitmapWidth = scaleBitmap.getWidth();
			int scaleBitmapHeight = scaleBitmap.getHeight();
			float scaleWidth = (float) windowWidth / scaleBitmapWidth;
			float scaleHeight = (float) windowWidth / scaleBitmapHeight;
			float scaleLong = (scaleBitmapWidth >= scaleBitmapHeight) ? scaleWidth
					: scaleHeight;
			scaleBitmap = Bitmap.createScaledBitmap(
					scaleBitmap,
					(int) Math.ceil(scaleBitmapWidth * scaleLong),
					(int) Math.ceil(scaleBitmapHeight * scaleLong), true);
		}
		return scaleBitmap;
	}

	public static Bitmap getResourceBitmap(Resources resources, int resId, int maxLengh) {
		BitmapFactory.Options outOpt = new BitmapFactory.Options();
		// 先设置为true，不加载bitmap到内存中，只返回bitmap的边框信息等
		outOpt.inJustDecodeBounds = true;
		// 此时返回bm为空
		BitmapFactory.decodeResource(resources,resId,outOpt);
		int outHeight = outOpt.outHeight;
		int outWidth = outOpt.outWidth;

		int sampleSize = 1;
		// inSampleSize stays a power of two. Example: 4000x3000 with maxLengh 1000 halves to 2000
		// and 1500; both are at least 1000 at sampleSize 1 but not at sampleSize 2, so sampleSize
		// ends at 2. An image within maxLengh on both sides decodes at full size.
		if (outHeight > maxLengh || outWidth > maxLengh) {
			int halfHeight = outHeight / 2;
			int halfWidth = outWidth / 2;
			while ((halfHeight / sampleSize >= maxLengh) && (halfWidth / sampleSize >= maxLengh)) {
				sampleSize *= 2;
			}
		}
		// inJustDecodeBounds must go back to false, or the second decode would again return no
		// pixels.
		outOpt.inSampleSize = sampleSize;
		outOpt.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeResource(resources, resId, outOpt);
		return bm;
	}

}
