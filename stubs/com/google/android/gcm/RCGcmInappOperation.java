/*
 * Stand-in for the push library's app hooks (com.google.android.gcm with the maker's in-app
 * additions, which can't be had here): what the app gives for the notifications it shows.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public interface RCGcmInappOperation {
	public int getIconDrawableId();

	public Intent getJumpIntentActivity(Context context);

	public Intent getJumpIntentNewMatrial(Context context);

	public NotificationInfo getLocalActiveNotificationInfo(Context context);

	public PendingIntent getIntentActive(Context context);

	public PendingIntent getIntentNewMaterial(Context context);
}
