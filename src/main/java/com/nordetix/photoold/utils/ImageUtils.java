package com.nordetix.photoold.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.nordetix.photoold.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures into the app's album folder.
 */
public class ImageUtils {

	/**
	 * Writes the bitmap as a JPEG under Constant.BASE_PATH, registers it with the media store and
	 * returns the media store's Uri for it; when the media store refuses the path, the media
	 * scanner registers the file and the file's Uri is returned.
	 * Returns null when the file cannot be written.
	 */
	public static Uri saveBitmap2Album(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File folder = new File(Constant.BASE_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		long time = System.currentTimeMillis();
		File file = new File(folder, "IMG_" + time + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Uri uri = null;
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.DATE_TAKEN, time);
			values.put(MediaStore.Images.Media.SIZE, file.length());
			uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			// Newer media stores refuse a file path from the app.
			uri = null;
		}
		if (uri == null) {
			// The scanner registers the file instead, and the file's own Uri is handed back.
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() },
					new String[] { "image/jpeg" }, null);
			uri = Uri.fromFile(file);
		}
		return uri;
	}
}
