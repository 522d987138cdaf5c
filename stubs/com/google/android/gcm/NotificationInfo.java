/*
 * Stand-in for the push library's notification content (com.google.android.gcm, which can't be
 * had here): what a push notification shows and opens.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class NotificationInfo {
	private PendingIntent mPendingIntent;
	private String mTitle;
	private String mText;
	private Bitmap mBitmap;

	public NotificationInfo(PendingIntent pendingIntent, String title, String text, Bitmap bitmap) {
		mPendingIntent = pendingIntent;
		mTitle = title;
		mText = text;
		mBitmap = bitmap;
	}

	public PendingIntent getPendingIntent() {
		return mPendingIntent;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getText() {
		return mText;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
