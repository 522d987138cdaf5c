// The host's stand-in for the device's media store (authority "media"), which Robolectric lacks: rows of
// file paths. MediaStore.scanFile adds one (on SDK 35 a camera intent's file: output goes through it), a
// gallery pick's content: Uri reads its path back, and the camera writes its shot through openFile.
package com.nordetix.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class MediaStand extends ContentProvider {

	private final Map<String, String> rows = new HashMap<String, String>();

	/** Mounts the external storage and sets up the media store, as on a device. */
	public static MediaStand install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildContentProvider(MediaStand.class).create(MediaStore.AUTHORITY).get();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		cursor.addRow(new Object[]{rows.get(uri.getLastPathSegment())});
		return cursor;
	}

	/** scan_file: a new row for the path, its Uri handed back. */
	@Override
	public Bundle call(String method, String path, Bundle extras) {
		rows.put(String.valueOf(rows.size() + 1), path);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + rows.size()));
		return out;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(new File(rows.get(uri.getLastPathSegment())), ParcelFileDescriptor.parseMode(mode));
	}

	@Override public boolean onCreate() { return true; }
	@Override public String getType(Uri uri) { return "image/jpeg"; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String s, String[] a) { return 0; }
	@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
